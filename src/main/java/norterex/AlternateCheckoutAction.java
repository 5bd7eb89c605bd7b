package norterex;

import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Checks out a branch, tag or commit even when local changes are in the way: those changes are overwritten.
public final class AlternateCheckoutAction extends GitSelectionAction {
    public AlternateCheckoutAction(@NotNull CommitSelectionModel files, @NotNull RepositoryStatus status, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (!confirm("Check Out (Overwrite Changes)", "Check out and overwrite the local changes of the files that differ?")) {
            return;
        }
        String target = askText("Check Out (Overwrite Changes)", "Enter the branch, tag or commit to check out.", null);
        if (target == null) {
            return;
        }
        runGit("Check Out (Overwrite Changes)", git -> {
            Ref remote = git.getRepository().findRef(Constants.R_REMOTES + target);
            if (git.getRepository().findRef(Constants.R_HEADS + target) == null && remote != null) {
                // a remote-tracking branch: create the local branch tracking it
                String local = target.substring(target.indexOf('/') + 1);
                git.checkout().setCreateBranch(true).setName(local).setStartPoint(remote.getName())
                        .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK).setForced(true).call();
            } else {
                if (git.getRepository().resolve(target) == null) {
                    throw new java.io.IOException("Unknown branch or commit: " + target);
                }
                git.checkout().setName(target).setForced(true).call();
            }
        });
    }
}
