/*
 * Runs once the reset dialog is confirmed. It reads the commit, mode and fetch choice from the
 * ResetTask and builds a ResetTaskBase with the owner's resetOptions and callback. It then
 * schedules that task on the owner's task queue under a new "Resetting" operation; isBare is true
 * only for a hard reset.
 */
package norterex;

class ResetFinishCallback extends BackgroundAction {

  final ResetTask task;
  final RepoModel target;
  final CertificateStore context;
  final ResetDialogAction owner;

  ResetFinishCallback(ResetDialogAction owner, ResetTask task, RepoModel target, CertificateStore context) {
    this.owner = owner;
    this.task = task;
    this.target = target;
    this.context = context;
  }

  @Override
  protected void execute() {
    GitObjectId commitId = this.task.getSelectedCommit();
    ResetMode mode = this.task.getSelectedMode();
    boolean fetch = this.task.isFetchSelected();
    boolean isBare = mode == ResetMode.HARD;
    ResetTaskBase resetTask = new ResetTaskBase(fetch, this.target, commitId, mode, isBare, this.owner.resetOptions, this.owner.callback, this.context);
    this.owner.context.getTaskQueue().schedule(resetTask, ResetDialogAction.newProgressMonitor());
  }
}
