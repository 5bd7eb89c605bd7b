/*
 * As the status command built by UnstageAction.runUnstage, it receives the filtered entries and
 * either warns that nothing can be unstaged or opens UnstageConfirmDialog over them, with
 * UnstageConfirmCallback as the dialog's action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UnstageHandler extends AbstractStatusCommand {
    final UnstageAction owner;

    UnstageHandler(UnstageAction action, Filter filter, ToolItem item, RefreshOptions refresh) {
        super(filter, item, refresh);
        this.owner = action;
    }

    @Override
    protected void processEntries(@NotNull StatusEntryList entries, CertificateStore context) {
        if (entries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // An empty list only shows an asynchronous warning, and nothing is unstaged.
        if (entries.isEmpty()) {
            Dialogs.showAsyncWarning(CommonMessages.getAppTitle(), UnstageMessages.getNoFilesMessage(), UnstageMessages.getNoStagedMessage(), false, this.owner.owner.getContext());
        } else {
            // The dialog gets the action's TaskRunner, and gets its context through owner.owner,
            // the UnstageAction's ActionOwner.
            UnstageConfirmDialog unstageConfirmDialog = new UnstageConfirmDialog(CommonMessages.getAppTitle(), UnstageMessages.getRevertTitle(), UnstageMessages.getSelectFilesMessage(), UnstageMessages.getUnstageTitle(), entries, this.owner.treeModel, "git.unstage", SubmoduleIcons.unstageIcon(), this.owner.owner.getContext());
            unstageConfirmDialog.setAction(new UnstageConfirmCallback(this, unstageConfirmDialog));
        }
    }
}
