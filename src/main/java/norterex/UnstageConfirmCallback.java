/*
 * After the unstage dialog is confirmed, passes the dialog's selected entry to
 * UnstageAction.unstageEntry, reached through the handler's owner.
 */
package norterex;

class UnstageConfirmCallback extends BackgroundAction {
    final UnstageConfirmDialog operation;
    final UnstageHandler handler;

    UnstageConfirmCallback(UnstageHandler handler, UnstageConfirmDialog dialog) {
        this.handler = handler;
        this.operation = dialog;
    }

    @Override
    protected void execute() {
        this.handler.owner.unstageEntry(this.operation.getSelectedEntry());
    }
}
