/*
 * Background action that queues a PullRequestEditOperation, named "Edit Pull Request", on the edit
 * action's job queue. It reaches the connection settings through display.runner.owner, and the
 * operation later reads the dialog's captured results through this launcher.
 */
package norterex;

class EditPullRequestJobLauncher extends BackgroundAction {
    /**
     * The certificate store passed on to the operation, despite the field name.
     */
    final CertificateStore progressMonitor;

    final EditPullRequestDialog dialog;
    final EditPullRequestDisplay display;

    EditPullRequestJobLauncher(EditPullRequestDisplay display, CertificateStore progressMonitor, EditPullRequestDialog dialog) {
        this.display = display;
        this.progressMonitor = progressMonitor;
        this.dialog = dialog;
    }

    @Override
    protected void perform() {
        Operation operation = new Operation("Edit Pull Request");
        this.display.runner.owner.jobQueue.getTaskQueue().submit(new PullRequestEditOperation(this, this.display.runner.owner.repository, this.progressMonitor), operation);
    }
}
