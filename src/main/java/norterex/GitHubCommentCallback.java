package norterex;

// The OK action of the comment dialog of a commit of a GitHub repository: adds the dialog's text as a comment in the
// background, to the pull request whose head the commit is, else to the commit (PullRequestRefUpdater).
class GitHubCommentCallback extends BackgroundAction {
    final HostingCommentProvider owner;
    final CommentDialog dialog;
    final ConnectionSettings connection;
    final GitObjectId revision;
    final CertificateStore options;

    GitHubCommentCallback(HostingCommentProvider owner, CommentDialog dialog, ConnectionSettings connection, GitObjectId revision, CertificateStore options) {
        this.owner = owner;
        this.dialog = dialog;
        this.connection = connection;
        this.revision = revision;
        this.options = options;
    }

    @Override
    protected void run() {
        this.owner.taskRunner.getScheduler().schedule(new PullRequestOperation(this.connection, this.dialog.getSelectedRepository(),
                new PullRequestRefUpdater(this, this.dialog.getText()), this.owner.getCommentFilter(), this.options), new Operation("Add Comment"));
    }
}
