package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

// git-flow: starts a new release branch (prefix gitflow.prefix.release, default "release/") from the develop branch
// (gitflow.branch.develop, default "develop") and checks it out.
public final class StartReleaseAction extends GitSelectionAction {

    public StartReleaseAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository,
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
        String name = askText("Start Release", "Enter the name of the new release.", null);
        if (name == null) {
            return;
        }
        runGit("Start Release", git -> {
            Config config = git.getRepository().getConfig();
            String prefix = config.getString("gitflow", "prefix", "release");
            String base = config.getString("gitflow", "branch", "develop");
            String branch = (prefix != null ? prefix : "release/") + name;
            git.checkout().setCreateBranch(true).setName(branch).setStartPoint(base != null ? base : "develop").call();
        });
    }
}
