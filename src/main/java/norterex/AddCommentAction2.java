/*
 * Background action that adds a comment to a commit. It takes the item held by its ActionRunner,
 * cast to a Bitbucket repository id, together with the runner's text. It wraps both in a
 * NewComment for its commit and submits a PullRequestOperation, labelled "Add Comment", to the
 * provider's job-queue executor.
 */
package norterex;

class AddCommentAction2 extends BackgroundAction {
 final ActionRunner task;
 final ConnectionSettings reviewContext;
 final GitObjectId commit;
 final CertificateStore progress;
 final BitbucketServerCommentProvider owner;

 AddCommentAction2(BitbucketServerCommentProvider owner, ActionRunner task, ConnectionSettings reviewContext, GitObjectId commit, CertificateStore progress) {
   super();
     this.owner = owner;
   this.task = task;
   this.reviewContext = reviewContext;
   this.commit = commit;
   this.progress = progress;
 }

 @Override
 protected void execute() {
    // The cast throws ClassCastException when the runner holds any other kind of item.
    BitbucketRepoId repositoryId = (BitbucketRepoId) this.task.getItem();
   String text = this.task.getText();
   this.owner.jobQueue
      .getExecutor()
    .submit(new PullRequestOperation(this.reviewContext, repositoryId, new NewComment(this.commit, null, text, 0, this.owner.server, this.owner.repository), this.owner.getCommentFilter(), this.progress), new Operation("Add Comment"));
 }
}
