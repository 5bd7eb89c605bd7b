/*
 * Background stage of the edit flow. It opens a client session for the owner's connection
 * settings, loads the account, re-reads the pull request into shown, and returns an EdtTask that
 * shows the dialog. run only casts its options to RefreshOptions2 and delegates.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EditPullRequestRunner implements ActionHandler {
    final EditPullRequestAction owner;
    PullRequest shown;  // the pull request as the dialog shows it

    EditPullRequestRunner(EditPullRequestAction owner) {
        this.owner = owner;
    }

    @Nullable
    public EdtTask connectAccount(@NotNull RefreshOptions2 options, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) {
        Account account;
        // try-with-resources closes the session before the display task is returned, so the dialog
        // gets the account and pull request already loaded.
        try (ClientSession session = options.open(this.owner.repository)) {
            account = Account.load(new AccountLoader(session));
            // shown is written here, before the display task exists, and the display reads it when
            // building the dialog.
            shown = new PullRequestUpdater(session, this.owner.jobQueue.getContext(), certificates).read(this.owner.pullRequest);
        }

        return new EditPullRequestDisplay(this, account);
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object options, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) {
        return connectAccount((RefreshOptions2) options, progress, cancellation, certificates);
    }
}
