package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Hands out repository sessions to background work (poll, fetch): opens them through the client factory,
// or lends a session that is already open (and leaves closing it to its owner).
public final class BackgroundClientContext implements SessionSource {
    @Nullable
    private final ClientFactory factory;
    private final boolean interactive;
    @Nullable
    private final ClientSession lent;

    private BackgroundClientContext(@Nullable ClientFactory factory, boolean interactive, @Nullable ClientSession lent) {
        this.factory = factory;
        this.interactive = interactive;
        this.lent = lent;
    }

    // Sessions opened through the factory; when the globals do not allow asking the user, they are background sessions.
    @NotNull
    public static BackgroundClientContext create(@NotNull ClientFactory factory, @NotNull ClientGlobals globals) {
        return new BackgroundClientContext(factory, globals.isInteractive(), null);
    }

    // The given open session for its repository, sessions of its own for other repositories.
    @NotNull
    public static BackgroundClientContext create(@NotNull ClientSession session) {
        return new BackgroundClientContext(null, false, session);
    }

    @Override
    @NotNull
    public ClientSession open(@NotNull ProjectEntry2 entry, int flags) {
        if (lent != null && entry.getDirectory().equals(lent.getEntry().getDirectory())) {
            return lent;
        }
        int sessionFlags = interactive ? flags : flags | ClientSession.BACKGROUND;
        return factory != null ? factory.openSession(entry, sessionFlags) : new ClientSession(entry, sessionFlags);
    }

    @Override
    public void release(@NotNull ClientSession session) {
        if (session != lent) {
            session.close();
        }
    }
}
