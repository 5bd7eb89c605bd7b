package norterex;

import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

// Squashes the outgoing commits of the current branch (those not yet in its upstream, or after a given commit)
// into one commit with a new message.
public final class SquashCommitsAction extends GitSelectionAction {

    public SquashCommitsAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull CommitTextEditor editor,
                               @NotNull ViewRegistry views, @NotNull TaskRunner runner, @NotNull Object textEditorSettings,
                               @NotNull RepositoryContextAdapter repository, @NotNull CertificateStore window) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String base = askLine(getWindow(), "Squash Commits", "Enter the commit to squash onto (empty: the upstream branch).", "");
        if (base == null) {  // Cancel, not an empty field
            return;
        }
        String message = askText("Squash Commits", "Enter the message of the squashed commit.", null);
        if (message == null) {
            return;
        }
        runGit("Squash Commits", git -> {
            String onto = base.isEmpty() ? null : base;
            if (onto == null) {
                String upstream = new BranchConfig(git.getRepository().getConfig(), git.getRepository().getBranch()).getTrackingBranch();
                if (upstream == null) {
                    throw new java.io.IOException("The current branch has no upstream; enter the commit to squash onto.");
                }
                onto = upstream;
            }
            ObjectId ontoId = git.getRepository().resolve(onto);
            if (ontoId == null) {
                throw new java.io.IOException("Unknown commit: " + onto);
            }
            if (git.status().call().hasUncommittedChanges()) {
                throw new java.io.IOException("The working tree has local changes; commit or stash them first.");
            }
            git.reset().setMode(ResetCommand.ResetType.SOFT).setRef(ontoId.name()).call();
            git.commit().setMessage(message).setAllowEmpty(false).call();  // nothing squashed: no empty commit, as git's commit refuses it
        });
    }
}
