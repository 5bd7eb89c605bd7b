package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

// git-flow: starts a new feature branch (prefix gitflow.prefix.feature, default "feature/") from the develop branch
// (gitflow.branch.develop, default "develop") and checks it out.
public final class StartFeatureAction extends GitSelectionAction {

    public StartFeatureAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository,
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
        String name = askText("Start Feature", "Enter the name of the new feature.", null);
        if (name == null) {
            return;
        }
        runGit("Start Feature", git -> {
            Config config = git.getRepository().getConfig();
            String prefix = config.getString("gitflow", "prefix", "feature");
            String base = config.getString("gitflow", "branch", "develop");
            String branch = (prefix != null ? prefix : "feature/") + name;
            git.checkout().setCreateBranch(true).setName(branch).setStartPoint(base != null ? base : "develop").call();
        });
    }
}
