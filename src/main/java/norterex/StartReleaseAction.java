package norterex;

import org.jetbrains.annotations.NotNull;

// git-flow: starts a new release branch (prefix gitflow.prefix.release, default "release/") from the develop branch
// (gitflow.branch.develop, default "develop") and checks it out.
public final class StartReleaseAction extends GitFlowStartAction {

    public StartReleaseAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository,
            @NotNull TaskRunner runner) {
        super(files, host, repository, runner, "Start Release", "release", RefFilter::getReleasePrefix, RefFilter::getDevelopBranch);
    }
}
