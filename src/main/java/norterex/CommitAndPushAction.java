/*
 * Runs the dialog's commit path with pushing requested, and is executable only while the dialog
 * has a CommitContext to push with.
 */
package norterex;

/**
 * Action behind the "Commit & Push" button.
 */
class CommitAndPushAction extends DialogAction {
    final CommitContext pusher;
    final CommitDialog dialog;

    CommitAndPushAction(CommitDialog cd, CommitContext sg) {
        dialog = cd;
        pusher = sg;
    }

    @Override
    protected boolean canExecute() {
        return super.canExecute() && pusher != null;
    }

    @Override
    protected void execute() {
        dialog.commitOrConfirm(true);
    }
}
