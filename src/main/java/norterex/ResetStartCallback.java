/*
 * Schedules a reset once the mode is known. execute reads the mode from the ResetWorker and builds
 * a ResetTaskBase, without fetching, for the stored repository and commit. It then queues that
 * task on the parent's task queue under a new "Resetting" operation.
 */
package norterex;

final class ResetStartCallback extends BackgroundAction {

  final ResetWorker result;
  final ProjectEntry2 repo;
  final GitObjectId commit;
  final ViewContext options;
  final OperationSet callback;
  final CertificateStore context;
  final ActionHost parent;

  ResetStartCallback(ResetWorker result, ProjectEntry2 repo, GitObjectId commit, ViewContext options, OperationSet callback, CertificateStore context, ActionHost parent) {
    this.result = result;
    this.repo = repo;
    this.commit = commit;
    this.options = options;
    this.callback = callback;
    this.context = context;
    this.parent = parent;
  }

  @Override
  protected void execute() {
    ResetMode mode = this.result.getSelectedMode();
    // isBare is set only for a hard reset.
    boolean isBare = mode == ResetMode.HARD;
    ResetTaskBase resetTask = new ResetTaskBase(false, this.repo, this.commit, mode, isBare, this.options, this.callback, this.context);
    this.parent.getTaskQueue().schedule(resetTask, ResetDialogAction.newProgressMonitor());
  }
}
