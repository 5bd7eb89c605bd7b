/*
 * Runs on the UI thread with the loaded account. It opens EditPullRequestDialog for the pull
 * request as the runner read it, and gives the dialog a job launcher that holds this display, the
 * certificate store and the dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditPullRequestDisplay implements EdtTask {
    final Account account;
    final EditPullRequestRunner runner;

    EditPullRequestDisplay(EditPullRequestRunner runner, Account account) {
        this.runner = runner;
        this.account = account;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore certificates) {

        EditPullRequestDialog dialog = new EditPullRequestDialog(this.runner.shown, this.account, this.runner.owner.context, certificates);
        dialog.show(new EditPullRequestJobLauncher(this, certificates, dialog));
    }
}
