package norterex;

import org.jetbrains.annotations.NotNull;

// Creates the branches tree model of a log.
public final class RefTreeFactory {
    @NotNull
    public static RefTreeModel create(@NotNull RefTreeHost host, @NotNull HostingServices remotes, @NotNull EventBus bus,
                                      @NotNull PullRequestHost pullRequests) {
        return new RefTreeModel();
    }
}
