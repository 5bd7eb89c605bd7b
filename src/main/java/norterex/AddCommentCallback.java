/*
 * Background step run after the add-comment dialog: it reads the chosen repository and the entered
 * text from the task. It then has a fresh comment writer build the add operation from the line
 * action's key, index, range, context and configuration. The result is wrapped in a
 * PullRequestOperation with the owner's current filter and queued as "Add Comment".
 */
package norterex;

class AddCommentCallback extends BackgroundAction {
  final AddLineCommentAction action;
  final ItemTask task;

  AddCommentCallback(AddLineCommentAction aCommentAction3, ItemTask task) {
    this.action = aCommentAction3;
    this.task = task;
  }

  @Override
  protected void run() {
    RepositoryHandle cr = task.getSelectedRepository();
    String text = task.getText();
    PullRequestOperationFactory w = action.owner.createCommentWriter();
    PullRequestMerger operation = w.createPullRequestOperation(action.key, action.index, action.range, text, action.context, cr, action.owner.preferences, action.owner.commentFilter, action.executor);
    PullRequestOperation m = new PullRequestOperation(action.context, cr, operation, action.owner.commentFilter, action.executor);
    OperationDescription description = new OperationDescription("Add Comment");
    action.owner.taskRunner.getExecutor().execute(m, description);
  }
}
