/*
 * Ties tool jobs to the panel's busy state. When a job starts, it marks the commit selection busy,
 * shows the wait text and starts the poll handle with true. When a job finishes, it finishes the
 * wait panel, clears busy and starts the handle with false. Both methods run Resolver.checkThread
 * first, and the busy flag makes a repeated start or finish do nothing.
 */
package norterex;

class LoadingStateListener implements ToolListener {
    final PollHandle callback;
    final RepositoryPanel owner;

    LoadingStateListener(RepositoryPanel owner, PollHandle callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        Resolver.checkThread();
        if (!this.owner.commitSelection.isBusy()) {
            // A disposed project gets neither busy state nor polling.
            if (this.owner.getProject().isDisposed()) {
                return;
            }

            this.owner.commitSelection.setBusy(true);
            this.owner.waitPanel.setText("Please wait");
            this.callback.start(true);
        }

    }

    @Override
    public void onFinish() {
        Resolver.checkThread();
        if (this.owner.commitSelection.isBusy()) {
            this.owner.waitPanel.finish();
            // The wait panel is finished even for a disposed project, but then the busy flag and
            // the poll handle are left as they are.
            if (!this.owner.getProject().isDisposed()) {
                this.owner.commitSelection.setBusy(false);
                this.callback.start(false);
            }
        }

    }
}
