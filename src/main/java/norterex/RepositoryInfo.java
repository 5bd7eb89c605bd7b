package norterex;

import org.jetbrains.annotations.NotNull;

// What the git-flow actions need to know about a selected repository before offering to start a branch.
public final class RepositoryInfo {
    private final boolean flowConfigured;
    // the light scheme (just feature branches)
    private final boolean light;
    private final boolean empty;

    public RepositoryInfo(boolean flowConfigured, boolean light, boolean empty) {
        this.flowConfigured = flowConfigured;
        this.light = light;
        this.empty = empty;
    }

    @NotNull
    public static RepositoryInfo of(@NotNull ConnectionSettings repository) {
        return new RepositoryInfo(repository.getFlowConfig() != null, repository.getFlowConfig() != null && repository.getFlowConfig().isLight(),
                repository.getHeadCommit() == null);
    }

    // a hotfix starts from the master branch: git-flow must be set up (not the light scheme, which has no master) and
    // the repository have commits
    public boolean canStartHotfix() {
        return flowConfigured && !light && !empty;
    }

    public boolean isLight() {
        return light;
    }

    // feature and release branches start from develop, also on a detached HEAD (as git flow feature start)
    public boolean canStartBranch() {
        return flowConfigured && !empty;
    }
}
