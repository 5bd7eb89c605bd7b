package norterex;

import org.jetbrains.annotations.NotNull;

// A state that cannot happen unless the program has a bug.
public class InternalException extends RuntimeException {
    // a state the program never gets into
    public InternalException() {
        super("Internal error");
    }

    public InternalException(@NotNull String message) {
        super(message);
    }

    public InternalException(@NotNull Throwable cause) {
        super(cause);
    }
}
