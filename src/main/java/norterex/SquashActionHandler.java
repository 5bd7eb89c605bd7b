/*
 * Once the message editor is ready, opens the squash dialog with the chain of commits and gives it
 * a SquashRunnable that starts the operation.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class SquashActionHandler implements EditorReadyListener {
   final List commits;
   final SquashAction action;

   SquashActionHandler(SquashAction action, List commits) {
      this.action = action;
      this.commits = commits;
   }

   @Override
   public void onResult(@NotNull MessageEditor editor) {
      if(editor == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // The thread check runs before any dialog widgets are created.
         Resolver.checkThread();
         // The author picker appears only when the action was built with rewriting enabled.
         SquashCommitsDialog dialog = new SquashCommitsDialog(this.commits, editor, this.action.rewriteEnabled, this.action.context, this.action.settings, this.action.repository.getCertificateStore());
         dialog.open(new SquashRunnable(this, dialog));
      }
   }
}
