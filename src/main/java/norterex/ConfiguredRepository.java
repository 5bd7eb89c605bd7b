package norterex;

import org.jetbrains.annotations.NotNull;

// A remote of the local repository that a hosting configuration found a hosting repository for.
public interface ConfiguredRepository {
    @NotNull
    RepositoryHandle getRepositoryId();

    @NotNull
    RemoteConfig getRemoteConfig();
}
