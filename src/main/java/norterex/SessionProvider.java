package norterex;

import org.jetbrains.annotations.Nullable;

// Provides the session of the repository currently shown (null when none is open).
public interface SessionProvider {
    @Nullable
    Session getSession();

    // An open repository session: the connection settings of its repository.
    interface Session {
        ConnectionSettings getConnectionSettings();
    }
}
