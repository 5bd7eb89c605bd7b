package norterex;

import org.jetbrains.annotations.NotNull;

// A remote of a repository, as listed for choosing (e.g. the remote a submodule is cloned from).
public final class RemoteEntry {
    @NotNull
    private final BranchConfig config;

    public RemoteEntry(@NotNull BranchConfig config) {
        this.config = config;
    }

    @NotNull
    public BranchConfig getConfig() {
        return config;
    }

    @NotNull
    public String getName() {
        return config.getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
