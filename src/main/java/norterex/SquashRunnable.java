/*
 * Starts the squash once the dialog's input is saved: builds the operation from the chain's first
 * and last commits, the message and the optional author, and submits it to the repository session,
 * which queues it.
 */
package norterex;

class SquashRunnable extends BackgroundAction {
   final SquashCommitsDialog dialog;
   final SquashActionHandler handler;

   SquashRunnable(SquashActionHandler handler, SquashCommitsDialog dialog) {
      this.handler = handler;
      this.dialog = dialog;
   }

   @Override
   protected void run() {
      // The message must have been saved by the dialog; a null fails the assertion.
      String message = (String)Assertions.checkNotNull((Object)this.dialog.getMessage());
      Commit author = this.dialog.getAuthor();
      ToolSession session = this.handler.action.repository.getSession();
      ToolTask task = this.handler.action.createSquashOperation((Commit)this.handler.commits.get(0), (Commit)this.handler.commits.get(this.handler.commits.size() - 1), message, author, this.handler.action.commitsRepo);
      session.onOperation(task, new OperationInfo("Squash Commits"));
   }
}
