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

    // flags: ClientSession.MUST_EXIST; background sessions do not ask the user (window: where questions would go)
    @NotNull
    public ClientSession open(@NotNull ProjectEntry2 entry, int flags, boolean background, @org.jetbrains.annotations.Nullable CertificateStore window) {
        return openSession(entry, background ? flags | ClientSession.BACKGROUND : flags);
    }
}
