package norterex;

import org.jetbrains.annotations.NotNull;

// Hands out repository sessions and takes them back.
public interface SessionSource {
    // Opens a session; flags are ClientSession.MUST_EXIST / BACKGROUND.
    @NotNull
    ClientSession open(@NotNull ProjectEntry2 entry, int flags);

    void release(@NotNull ClientSession session);

    // A source that hands out the given (already open) session for its repository, new sessions
    // for other repositories; it closes only the sessions it opened.
    @NotNull
    static SessionSource of(@NotNull ClientSession session) {
        return new SessionSource() {
            @Override
            @NotNull
            public ClientSession open(@NotNull ProjectEntry2 entry, int flags) {
                if (entry.getDirectory().equals(session.getEntry().getDirectory())) {
                    return session;
                }
                return new ClientSession(entry, flags);
            }

            @Override
            public void release(@NotNull ClientSession opened) {
                if (opened != session) {
                    opened.close();
                }
            }
        };
    }
}
