/*
 * Handles the choice offered while rebasing: the first choice continues the rebase through
 * CommitAction.continueRebase with the stored repository and context, and the second runs the
 * stored commit runnable.
 */
package norterex;

class ContinueOrCommitAction extends ChoiceCallback {

    final RepoModel repository;

    final CertificateStore context;

    final Runnable commitRunnable;

    final CommitAction action;

    ContinueOrCommitAction(CommitAction action, RepoModel repository, CertificateStore context, Runnable commitRunnable) {
        this.action = action;
        this.repository = repository;
        this.context = context;
        this.commitRunnable = commitRunnable;
    }

    @Override
    protected void onFirstChoice() {
        this.action.continueRebase(
                this.repository,
                this.context
        );
    }

    @Override
    protected void onSecondChoice() {
        this.commitRunnable.run();
    }
}
