/*
 * Turns a confirmed CommitDialog into a queued commit operation. It reads the dialog's options,
 * builds the final message and wraps it in a non-plain CommitMessage tied to the owner's history.
 * It then enqueues either a staged commit over the dialog's nodes or a path-based commit over
 * their repositories, tagged with the owner's window.
 */
package norterex;

import java.util.Set;

class CommitTask extends BackgroundAction {
    final CommitDialog selection;
    final String message;
    final CommitAction owner;

    CommitTask(final CommitAction owner, final CommitDialog selection, final String message) {
        super();
        this.owner = owner;
        this.selection = selection;
        this.message = message;
    }

    @Override
    protected void execute() {
        CommitScope context = this.selection.getCommitContext();
        boolean amend = this.selection.isAmend();
        PushProgress progress = this.selection.getPushProgress();
        boolean signOff = this.selection.isSignOff();
        boolean noVerify = this.selection.isBypassHook();
        String message = CommitAction.buildCommitMessage(this.message, this.selection);
        CommitMessage commitMessage = new CommitMessage(message, this.owner.commitContext, false);
        Operation operation = new Operation("Commit").withTag(OperationTags.forWindow("commit", this.owner.context.getWindow()));
        // With local changes included, the nodes go in directly; otherwise they are reduced to the
        // set of their repositories.
        if (this.selection.isIncludeLocalChanges()) {
            this.owner.context.getOperationQueue().enqueue(new StagedCommitOperation(context.getNodes(), commitMessage, amend, signOff, noVerify, progress), operation);
        } else {
            Set repos = RepoModel.collectRepos(context.getNodes());
            this.owner.context.getOperationQueue().enqueue(CommitWithPathsOperation.ofFiles(repos, commitMessage, amend, signOff, noVerify, progress), operation);
        }
    }
}
