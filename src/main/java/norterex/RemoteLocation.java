package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class RemoteLocation implements RefKey {

    private final BranchConfig remote;

    RemoteLocation(@NotNull BranchConfig remote) {
        this.remote = remote;
    }

    @Override
    public String getName() {
        return remote.getName();
    }

    @Override
    public String getLocation() {
        return "remote://" + remote.getName();
    }

    @Override
    public final String toString() {
        return getLocation();
    }

    @Override
    public final int hashCode() {
        return remote.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        // Matches only the exact same class, so a RemoteLocation never equals a RefLocation with
        // the same name.
        if (o == null || o.getClass() != getClass()) return false;
        RemoteLocation other = (RemoteLocation)o;
        return Objects.equals(remote,other.remote);
    }
}
