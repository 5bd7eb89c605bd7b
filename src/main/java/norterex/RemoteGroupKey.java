/*
 * A group key wrapping a RemoteEntry. Its name is the remote's name, and equality and hash code
 * both go through the entry's BranchConfig.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// The group of the branches of one remote in the branches view.
public final class RemoteGroupKey implements RefGroupKey {
    @NotNull
    private final RemoteEntry remote;

    public RemoteGroupKey(@NotNull RemoteEntry remote) {
        this.remote = remote;
    }

    @NotNull
    public RemoteEntry getRemote() {
        return remote;
    }

    @Override
    @NotNull
    public String getName() {
        return remote.getName();
    }

    @Override
    public boolean equals(Object o) {
        // Two keys built from different RemoteEntry objects that share an equal config count as
        // the same group.
        return o instanceof RemoteGroupKey && remote.getConfig().equals(((RemoteGroupKey) o).remote.getConfig());
    }

    @Override
    public int hashCode() {
        return remote.getConfig().hashCode();
    }
}
