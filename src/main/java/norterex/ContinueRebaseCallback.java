/*
 * A confirmation callback that continues a rebase when onConfirm runs, passing the repository and
 * context it was built with to the commit action's continueRebase.
 */
package norterex;

class ContinueRebaseCallback extends ConfirmCallback {

    final RepoModel repository;

    final CertificateStore context;

    final CommitAction action;

    ContinueRebaseCallback(CommitAction action, RepoModel repository, CertificateStore context) {
        // The fields are final, so one callback always continues the same repository.
        this.action = action;
        this.repository = repository;
        this.context = context;
    }

    @Override
    protected void onConfirm() {
        this.action.continueRebase(
                this.repository,
                this.context
        );
    }
}
