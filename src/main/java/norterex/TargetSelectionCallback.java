/*
 * Receives the user's chosen target repository and delegate. It queues a PullRequestCreationTask
 * on the creator's selection queue under a "Create Pull Request" operation, keeping the UI context
 * for the delegate call.
 */
package norterex;

class TargetSelectionCallback implements SelectionCallback
{
  final TargetSelectionAction targetSelectionAction;

  final CertificateStore callbackContext;

  TargetSelectionCallback(TargetSelectionAction targetSelectionAction, CertificateStore callbackContext) {
    this.targetSelectionAction = targetSelectionAction;
    this.callbackContext = callbackContext;
  }

  @Override
  public void select(RepositoryHandle target, OperationDelegate callback) {
    targetSelectionAction.parent.creator.selectionQueue.getQueue().submit(new PullRequestCreationTask(this, callback, target), new Operation("Create Pull Request"));
  }
}
