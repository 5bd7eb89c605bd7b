package norterex;

import org.jetbrains.annotations.NotNull;

// A remote of the local repository that points to a hosting repository, with that repository.
public class ConfigEntry implements ConfiguredRepository {
    private final RemoteConfig remoteConfig;
    private final RepositoryHandle repository;

    public ConfigEntry(@NotNull RemoteConfig remoteConfig, @NotNull RepositoryHandle repository) {
        this.remoteConfig = remoteConfig;
        this.repository = repository;
    }

    @NotNull
    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    @NotNull
    public RepositoryHandle getRepository() {
        return repository;
    }

    @NotNull
    @Override
    public RepositoryHandle getRepositoryId() {
        return repository;
    }
}
