package norterex;

import org.jetbrains.annotations.NotNull;

// A connection to a hosting repository: its pull request API and the account (owner) it was opened with.
public final class HostingConnection extends RefResult {
    public HostingConnection(@NotNull Object pullRequestApi, @NotNull String owner) {
        super(pullRequestApi, owner);
    }

    @NotNull
    public Object getPullRequestApi() {
        return getFirst();
    }

    @NotNull
    public Object getApi() {
        return getFirst();
    }

    // the connection, as the handle the repository's pull requests are worked on with
    @NotNull
    public HostingConnection getHandle() {
        return this;
    }
}
