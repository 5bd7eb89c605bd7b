package norterex;

import org.jetbrains.annotations.NotNull;

// A remote of the local repository that points to a repository of a configured Bitbucket Server.
public final class RepositorySetting extends ConfigEntry {
    private final ServerRepository server;

    public RepositorySetting(@NotNull RemoteConfig remoteConfig, @NotNull BitbucketRepoId repository, @NotNull ServerRepository server) {
        super(remoteConfig, repository);
        this.server = server;
    }

    @NotNull
    public BitbucketRepoId getRepositoryId() {
        return (BitbucketRepoId) getRepository();
    }

    @NotNull
    public ServerRepository getServer() {
        return server;
    }
}
