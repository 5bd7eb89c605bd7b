package norterex;

import org.jetbrains.annotations.NotNull;

// The model of a log's branches tree: its host (the log's rows and services), the hosting accounts of the
// repositories' remotes and the pull requests of those remotes, which the tree shows beside the branches.
public class RefTreeModel extends ReviewSettings {
    @NotNull
    private final RefTreeHost host;
    @NotNull
    private final RepositoryContext2 remotes;
    @NotNull
    private final PullRequestHost pullRequests;

    RefTreeModel(@NotNull RefTreeHost host, @NotNull RepositoryContext2 remotes, @NotNull PullRequestHost pullRequests) {
        this.host = host;
        this.remotes = remotes;
        this.pullRequests = pullRequests;
    }
}
