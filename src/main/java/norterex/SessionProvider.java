package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Provides the session of the repository currently shown (null when none is open), and opens handles on
// repositories (e.g. the submodules of a repository) for the work of one operation.
public interface SessionProvider {
    @Nullable
    Session getSession();

    // An open repository session: the connection settings of its repository.
    interface Session {
        ConnectionSettings getConnectionSettings();
    }

    // a handle on the repository (or submodule) entry, closed with close()
    @NotNull
    default RepoHandle open(@NotNull ProjectEntry2 entry) {
        return new RepoHandle(entry, ClientSession.BACKGROUND);
    }

    default void close(@NotNull RepoHandle handle) {
        handle.close();
    }

    // what the clients of the handles need of the application
    @NotNull
    default ClientGlobals getGlobals() {
        return new ClientGlobals(false, null);
    }

    // the provider for an operation running in the session: its repository is the session's, and the handles it
    // opens work in the same mode
    @NotNull
    static SessionProvider of(@NotNull ClientSession session) {
        return new SessionProvider() {
            @Override
            public Session getSession() {
                return session.getEntry() instanceof ConnectionSettings ? () -> (ConnectionSettings) session.getEntry() : null;
            }

            @Override
            public RepoHandle open(@NotNull ProjectEntry2 entry) {
                return new RepoHandle(entry, session.isBackground() ? ClientSession.BACKGROUND : 0);
            }
        };
    }
}
