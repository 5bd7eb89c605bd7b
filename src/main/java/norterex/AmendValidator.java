/*
 * Decides whether an amend may proceed and records the first reason it may not. validate runs off
 * the event thread and checks the branch's merge state, setting either an error or the
 * alreadyPushed flag. validateRepository adds repository-based reasons, but only while no error is
 * recorded. getError and getAmendDisabledReason expose that reason, and confirmAmend, on the event
 * thread, runs the action at once or, for a pushed commit, through a confirmation dialog. Both
 * fields are only ever set, never cleared, so one instance serves one commit attempt.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AmendValidator {
    /**
     * Null until a check fails; then holds the message shown to the user.
     */
    private String error;
    private boolean alreadyPushed;

    public AmendValidator() {
        super();
    }

    public void validate(@NotNull final ClientSession handle, @NotNull final CommitEnvironment project, @NotNull final CancellationToken q) throws ApiException3 {
        if (handle == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (project == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        if (q == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

        Resolver.assertNotEdt();
        // Three outcomes: null means there is no commit to amend, true means the commit is already
        // pushed, and false passes with no change.
        Boolean merged = BranchTracking.isFullyMerged(handle, q);
        if (merged == null) {
            this.error = "Can't amend first commit.";
        } else if (merged) {
            // When the preference allows it, the amend stays possible, but confirmAmend will ask
            // before running it.
            if (project.getLogger().allowsModifyingPushedCommits()) {
                this.alreadyPushed = true;
            } else {
                this.error = "Can't modify an already pushed commit. If you know what you are doing and want to enable it, select the option '"
                        + PushTexts.getAllowModifyPushedLabel() + "' in the preferences.";
            }
        }
    }

    public void validateRepository(@Nullable final ToolItem item, final int repositoryCount, final boolean merge) {
        // An earlier error wins; the later checks are skipped so the first reason is kept.
        if (this.error != null) {
        } else if (item != null && item.getEntry() instanceof RepoModel) {
            SvnInfo info = ((ConnectionSettings) item.getEntry()).getSvnInfo();
            if (info != null && !info.isUnpushed()) {
                this.error = "Can't amend already pushed SVN commit.";
            }
        } else if (repositoryCount > 1) {
            this.error = "Can't amend when committing to multiple repositories.";
        } else if (repositoryCount == 0 && merge) {
            this.error = "Can't amend a merge commit.";
        }
    }

    @Nullable
    public String getError() {
        return this.error;
    }

    public void confirmAmend(final String title, @NotNull final CertificateStore certificates, final Runnable action) {
        if (certificates == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

        Resolver.assertEdt();
        // Unpushed commits need no confirmation, so the action runs immediately.
        if (!this.alreadyPushed) {
            action.run();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(title, "Are you sure to amend an already pushed commit?", "If you amend a pushed commit, you will need to force-push it later. This might overwrite other users' changes.", "Amend", true, null, certificates);
            dialog.show(new AmendConfirmTask(this, action));
        }
    }

    // why amending is not possible (null if it is), for the commit dialog's amend option
    @Nullable
    public String getAmendDisabledReason() {
        return getError();
    }

    public void validate(@NotNull final org.eclipse.swt.widgets.Shell shell, @NotNull final CertificateStore certificates, final Runnable action) {
        confirmAmend(shell.getText(), certificates, action);
    }
}
