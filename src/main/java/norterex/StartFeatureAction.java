package norterex;

import org.jetbrains.annotations.NotNull;

// git-flow: starts a new feature branch (prefix gitflow.prefix.feature, default "feature/") from the develop branch
// (gitflow.branch.develop, default "develop") and checks it out.
public final class StartFeatureAction extends GitFlowStartAction {

    public StartFeatureAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository,
            @NotNull TaskRunner runner) {
        super(files, host, repository, runner, "Start Feature", "feature", RefFilter::getFeaturePrefix, RefFilter::getDevelopBranch);
    }
}
