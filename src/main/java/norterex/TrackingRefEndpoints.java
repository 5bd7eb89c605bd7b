package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A local branch with the upstream branch it is configured to pull from, and the remotes it pulls from and pushes to.
public final class TrackingRefEndpoints implements RefEndpoints {
    private final BranchRef2 source;
    @Nullable
    private final BranchRef2 destination;
    @Nullable
    private final RemoteConfig remote;
    @Nullable
    private final RemoteConfig preferredRemote;

    public TrackingRefEndpoints(@NotNull BranchRef2 source, @Nullable BranchRef2 destination, @Nullable RemoteConfig remote,
                                @Nullable RemoteConfig preferredRemote) {
        this.source = source;
        this.destination = destination;
        this.remote = remote;
        this.preferredRemote = preferredRemote;
    }

    @Override
    @NotNull
    public BranchRef2 getSource() {
        return source;
    }

    @Override
    @Nullable
    public BranchRef2 getDestination() {
        return destination;
    }

    @Override
    public boolean isForced() {
        return false;
    }

    // the remote of branch.<name>.remote
    @Nullable
    public RemoteConfig getRemote() {
        return remote;
    }

    // the remote the branch pushes to (branch.<name>.pushRemote)
    @Nullable
    public RemoteConfig getPreferredRemote() {
        return preferredRemote;
    }
}
