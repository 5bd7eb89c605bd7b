/*
 * Commit context menu for the Files view that adds its owner's keystroke log menu as the
 * view-specific item.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FilesViewTargetAction extends AbstractCommitContextMenu {
  final FilesViewActions owner;

  FilesViewTargetAction(FilesViewActions commands, ActionLookup commandListener, ContextMenuHost controller, ProjectView view) {
    super(commandListener, controller, view);
    owner = commands;
  }

  @Override
  protected void addSpecificItems(@NotNull MenuSink menu) {
    menu.add(owner.contextMenu);
  }
}
