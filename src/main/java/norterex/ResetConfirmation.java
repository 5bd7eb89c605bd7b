/*
 * Asks the user to confirm resetting a submodule whose HEAD no ref reaches.
 * SubmoduleResetOperation runs it and goes ahead only when execute returns true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResetConfirmation extends ConfirmationTask {
  final SubmoduleResetOperation owner;

  ResetConfirmation( SubmoduleResetOperation owner ) {
    this.owner = owner;
  }

  @Override
  @NotNull
  protected ConfirmDialog2 createDialog() {
    return new ConfirmDialog( ShellProvider.getShell(), "Do you want to reset even the HEAD commit won\'t be accessible anymore?", "The submodule HEAD is not reachable from any ref. After resetting, it will be hard to access this commit.", "Reset", true, null, this.owner.messages );
  }
}
