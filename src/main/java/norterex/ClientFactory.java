package norterex;

import org.jetbrains.annotations.NotNull;

// Opens repository sessions.
public class ClientFactory {
    @NotNull
    public ClientSession openSession(@NotNull ProjectEntry2 entry) {
        return openSession(entry, ClientSession.MUST_EXIST);
    }

    // flags: ClientSession.MUST_EXIST / BACKGROUND
    @NotNull
    public ClientSession openSession(@NotNull ProjectEntry2 entry, int flags) {
        return new ClientSession(entry, flags);
    }
}
