package norterex;

import org.jetbrains.annotations.NotNull;

// Where a local branch is pushed to: a branch on a configured remote (from the JGit remote configuration).
public final class RemoteBranchTarget extends BranchTarget {
    @NotNull
    private final RemoteConfig config;
    @NotNull
    private final TransportInfo transport;

    public RemoteBranchTarget(@NotNull RemoteConfig config, @NotNull String url, @NotNull String branchName) {
        super(config.getName(), CloneUrl.parse(url), branchName);
        this.config = config;
        this.transport = new TransportInfo(url);
    }

    // a mirror remote is no push target of its own branches
    @Override
    public boolean isActive() {
        return !config.isMirror();
    }

    @Override
    public RemoteConfig getServerInfo() {
        return config;
    }

    @Override
    public TransportInfo getTransport() {
        return transport;
    }
}
