package norterex;

import org.jetbrains.annotations.NotNull;

// The remote the user chose in a ReviewRemoteChooser.
final class RemoteChoice {
    private final BranchConfig remote;

    RemoteChoice(@NotNull BranchConfig remote) {
        this.remote = remote;
    }

    @NotNull
    BranchConfig getRemote() {
        return remote;
    }
}
