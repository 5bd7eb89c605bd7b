package norterex;

import org.jetbrains.annotations.NotNull;

// Why the blame window can't switch to a perspective now; allowed means the action stays enabled and explains.
public final class PerspectiveBlock {
    @NotNull
    private final String message;
    private final boolean allowed;

    public PerspectiveBlock(@NotNull String message, boolean allowed) {
        this.message = message;
        this.allowed = allowed;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
