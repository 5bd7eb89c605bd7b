package norterex;

import org.jetbrains.annotations.NotNull;

// Opens the sessions a refresh works with.
public class RefreshOptions2 extends RequestScope {
    @NotNull
    public ClientSession open(@NotNull ProjectEntry2 entry) {
        return new ClientSession(entry, ClientSession.MUST_EXIST);
    }

    @NotNull
    public ClientSession openSession(@NotNull ProjectEntry2 entry) {
        return open(entry);
    }
}
