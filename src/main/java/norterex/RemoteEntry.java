package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A remote of a repository, as listed for choosing (e.g. the remote a submodule is cloned from).
public final class RemoteEntry {
    @NotNull
    private final BranchConfig config;
    // where and how the remote is cloned, and the alternative the user may register a submodule with
    private RemoteSource source;
    private CloneSettings settings;
    @Nullable
    private RemoteSource alternateSource;
    @Nullable
    private CloneSettings alternateSettings;

    // a configured remote of a repository and its remote-tracking branches (for Synchronize)
    @Nullable
    private RemoteConfig remote;
    private java.util.Set<BranchRef2> branches = java.util.Collections.emptySet();

    public RemoteEntry(@NotNull BranchConfig config) {
        this.config = config;
    }

    public RemoteEntry(@NotNull RemoteConfig remote, @NotNull java.util.Set<BranchRef2> branches) {
        this(new BranchConfig(remote.getName()));
        this.remote = remote;
        this.branches = branches;
    }

    @Nullable
    public RemoteConfig getRemote() {
        return remote;
    }

    @NotNull
    public java.util.Set<BranchRef2> getBranches() {
        return branches;
    }

    public RemoteSource getSource() {
        return source;
    }

    public CloneSettings getSettings() {
        return settings;
    }

    @Nullable
    public RemoteSource getAlternateSource() {
        return alternateSource;
    }

    @Nullable
    public CloneSettings getAlternateSettings() {
        return alternateSettings;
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
