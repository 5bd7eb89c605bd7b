package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;

// Pulls the current branch of the selected repository from its upstream: fetches, then merges the remote commits or
// rebases the local ones onto them, as chosen in the dialog (its details name what the branch's settings say).
public final class PullAction extends GitSelectionAction {
    private final CredentialsProvider credentials;
    private final RepositoryStatus status;

    public PullAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull CredentialsProvider credentials,
                      @NotNull RepositoryStatus status) {
        super(files, host);
        this.credentials = credentials;
        this.status = status;
        init();
    }

    // Only when no merge, rebase ... is in progress.
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && status.isIdle(getWorkTree());
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String configured;
        try (Git git = Git.open(getWorkTree())) {
            BranchConfig branch = new BranchConfig(git.getRepository().getConfig(), git.getRepository().getBranch());
            configured = "The branch's settings say: " + (branch.getRebaseMode() == BranchConfig.BranchRebaseMode.NONE ? "merge." : "rebase.");
        } catch (IOException e) {
            Dialogs.showError(PullTexts.getTitle(), "The repository could not be opened.", e.getMessage(), true, getWindow());
            return;
        }
        int choice = Dialogs.showChoice(PullTexts.getTitle(), PullTexts.getDescription(), configured, "Merge", "Rebase", true, true, getWindow());
        if (choice != ConfirmDialog3.FIRST && choice != ConfirmDialog3.SECOND) {
            return;
        }
        boolean rebase = choice == ConfirmDialog3.SECOND;
        runGit(PullTexts.getTitle(), git -> {
            PullResult pull = git.pull().setRebase(rebase).setCredentialsProvider(credentials).call();
            if (pull.getFetchResult() != null) {
                log(pull.getFetchResult());
            }
            String result = pull.getMergeResult() != null ? "Merge: " + pull.getMergeResult().getMergeStatus()
                    + (pull.getMergeResult().getConflicts() != null ? " " + pull.getMergeResult().getConflicts().keySet() : "")
                    : pull.getRebaseResult() != null ? "Rebase: " + pull.getRebaseResult().getStatus() : "Nothing to merge.";
            log(result);
            if (!pull.isSuccessful()) {
                throw new IOException(result);
            }
        });
    }
}
