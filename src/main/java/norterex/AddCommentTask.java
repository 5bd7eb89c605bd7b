/*
 * Runs when the comment dialog is confirmed. It reads the selected repository and the typed text,
 * wraps them in a comment action for the stored commit, and schedules that as a pull-request
 * operation on the hosting's task queue.
 */
package norterex;

class AddCommentTask extends BackgroundAction {
    final CommentDialog task;
    final ConnectionSettings session;
    final GitObjectId commit;
    final CertificateStore options;
    final BitbucketHosting host;

    AddCommentTask(BitbucketHosting host, CommentDialog task, ConnectionSettings session, GitObjectId commit, CertificateStore options) {
        this.host = host;
        this.task = task;
        this.session = session;
        this.commit = commit;
        this.options = options;
    }

    @Override
    protected void run() {
        RepoRef repo = (RepoRef)this.task.getSelectedRepository();
        String text = this.task.getText();
        // The operation gets the same certificate store the dialog was built with, plus the
        // hosting's current comment filter.
        this.host.taskQueue.getScheduler().schedule(new PullRequestOperation(
                this.session, repo,
                new BitbucketCommentAction(this.commit, null, text, 0,
                        this.host.plugin, this.host.repository),
                this.host.getCommentFilter(),
                this.options
        ), new Operation("Add Comment"));
    }
}
