package norterex;

import org.jetbrains.annotations.NotNull;

// The scope of a request to a hosting service that needs the local repository: opens the sessions it reads with.
public class RequestScope {
    // flags: those of ClientSession (ClientSession.MUST_EXIST...)
    @NotNull
    public ClientSession openSession(@NotNull ProjectEntry2 entry, int flags) {
        return new ClientSession(entry, flags);
    }

    @NotNull
    public ClientSession open(@NotNull ProjectEntry2 entry, int flags) {
        return openSession(entry, flags);
    }
}
