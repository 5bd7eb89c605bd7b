/*
 * Confirmation callback for the detached-HEAD dialog that runs the stored runnable only when the
 * user confirms.
 */
package norterex;

class DetachedHeadAction extends ConfirmCallback {

    final Runnable runnable;

    final CommitAction action;

    DetachedHeadAction(CommitAction action, Runnable runnable) {
        this.action = action;
        this.runnable = runnable;
    }

    @Override
    protected void onConfirm() {
        this.runnable.run();
    }
}
