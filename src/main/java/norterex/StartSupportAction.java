package norterex;

import org.jetbrains.annotations.NotNull;

// git-flow: starts a new support branch (prefix gitflow.prefix.support, default "support/") from the production branch
// (gitflow.branch.master, default "master") and checks it out.
public final class StartSupportAction extends GitFlowStartAction {

    public StartSupportAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository,
            @NotNull TaskRunner runner) {
        super(files, host, repository, runner, "Start Support", "support", RefFilter::getSupportPrefix, RefFilter::getMasterBranch);
    }
}
