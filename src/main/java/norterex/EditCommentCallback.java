/*
 * Background step run after the edit dialog is confirmed: it takes the selected repository and the
 * new text from the task and builds an update operation through a fresh comment writer. It wraps
 * that operation with the provider's current comment filter and the stored certificate store, and
 * queues it as "Edit Comment".
 */
package norterex;

class EditCommentCallback extends BackgroundAction {
  final ItemTask task;
  final HostingComment comment;
  final ConnectionSettings context;
  final CertificateStore executor;
  final HostingCommentProvider owner;

  EditCommentCallback(HostingCommentProvider owner, ItemTask task, HostingComment comment, ConnectionSettings context, CertificateStore executor) {
    this.owner = owner;
    this.task = task;
    this.comment = comment;
    this.context = context;
    this.executor = executor;
  }

  @Override
  protected void run() {
    RepositoryHandle cr = task.getSelectedRepository();
    String text = task.getText();
    PullRequestOperationFactory w = owner.createCommentWriter();
    PullRequestMerger update = w.createRepositoryOperation(comment, text, context, cr, owner.commentFilter, executor);
    PullRequestOperation m = new PullRequestOperation(context, cr, update, owner.commentFilter, executor);
    OperationDescription description = new OperationDescription("Edit Comment");
    owner.taskRunner.getExecutor().execute(m, description);
  }
}
