package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

// The "Check Out Commit" entry of the branch menus: checks out a commit without a branch (detached HEAD).
public final class CheckoutMenuAction extends GitSelectionAction {
    public CheckoutMenuAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String commit = askText("Check Out Commit", "Enter the commit (id, branch or tag) to check out without a branch.", null);
        if (commit == null) {
            return;
        }
        runGit("Check Out Commit", git -> {
            ObjectId id = git.getRepository().resolve(commit + "^{commit}");
            if (id == null) {
                throw new java.io.IOException("Unknown commit: " + commit);
            }
            git.checkout().setName(id.name()).call();
        });
    }
}
