package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

// git-flow: starts a new support branch (prefix gitflow.prefix.support, default "support/") from the production branch
// (gitflow.branch.master, default "master") and checks it out.
public final class StartSupportAction extends GitSelectionAction {

    public StartSupportAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository,
            @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Start Support", "Enter the name of the new support.", null);
        if (name == null) {
            return;
        }
        runGit("Start Support", git -> {
            Config config = git.getRepository().getConfig();
            String prefix = config.getString("gitflow", "prefix", "support");
            String base = config.getString("gitflow", "branch", "master");
            String branch = (prefix != null ? prefix : "support/") + name;
            git.checkout().setCreateBranch(true).setName(branch).setStartPoint(base != null ? base : "master").call();
        });
    }
}
