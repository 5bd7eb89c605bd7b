package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The remotes the current branch tracks (its own remote and the remote of its push target).
public final class TrackingStatus {
    private final Set<BranchConfig> remoteNames;

    public TrackingStatus(@NotNull Set<BranchConfig> remoteNames) {
        this.remoteNames = remoteNames;
    }

    @NotNull
    public Set<BranchConfig> getRemoteNames() {
        return remoteNames;
    }
}
