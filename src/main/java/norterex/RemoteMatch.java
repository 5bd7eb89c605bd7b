package norterex;

import org.jetbrains.annotations.NotNull;

// A remote of the repository that an operation (push, pull) may go to.
public final class RemoteMatch {
    private final ServerEntry server;

    public RemoteMatch(@NotNull ServerEntry server) {
        this.server = server;
    }

    @NotNull
    public ServerEntry getServer() {
        return server;
    }

    @NotNull
    public String getName() {
        return server.getName();
    }

    @Override
    public String toString() {
        return server.toString();
    }
}
