package norterex;

import org.jetbrains.annotations.NotNull;

// What the git-flow actions need to know about a selected repository before offering to start a branch.
public final class RepositoryInfo {
    private final boolean flowConfigured;
    private final boolean detached;
    private final boolean empty;

    public RepositoryInfo(boolean flowConfigured, boolean detached, boolean empty) {
        this.flowConfigured = flowConfigured;
        this.detached = detached;
        this.empty = empty;
    }

    @NotNull
    public static RepositoryInfo of(@NotNull ConnectionSettings repository) {
        return new RepositoryInfo(repository.getFlowConfig() != null, repository.isDetached(), repository.getHeadCommit() == null);
    }

    // a hotfix starts from the master branch: git-flow must be set up and the repository have commits
    public boolean canStartHotfix() {
        return flowConfigured && !empty;
    }

    // feature and release branches start from the current develop state, which a detached HEAD does not have
    public boolean canStartBranch() {
        return flowConfigured && !empty && !detached;
    }
}
