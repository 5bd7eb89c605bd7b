package norterex;

import org.jetbrains.annotations.NotNull;

// A remote of the repository that an operation (push, pull) may go to; as a RemoteSetting the remote chosen for a push.
public final class RemoteMatch extends RemoteSetting {
    private final ServerEntry server;

    public RemoteMatch(@NotNull ServerEntry server) {
        super(server.getName(), server.getUrl().toString());
        this.server = server;
    }

    @NotNull
    public ServerEntry getServer() {
        return server;
    }

    @Override
    public String toString() {
        return server.toString();
    }
}
