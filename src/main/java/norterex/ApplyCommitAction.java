/*
 * Connects a CommitSelectionDialog to its CommitSelector: its onOk passes the dialog's chosen
 * commit to applyCommit.
 */
package norterex;

class ApplyCommitAction extends BackgroundAction {
    final CommitSelectionDialog dialog;
    final CommitSelector selector;

    ApplyCommitAction(CommitSelector selector, CommitSelectionDialog dialog) {
        this.selector = selector;
        this.dialog = dialog;
    }

    @Override
    protected void onOk() {
        selector.applyCommit(this.dialog.getSelectedCommit());
    }
}
