package norterex;

import org.jetbrains.annotations.NotNull;

// A Git command (status, stage, commit ...) failed; the message says why.
public class CommandException extends ApiException3 {
    public CommandException(@NotNull String message) {
        super(message);
    }

    // a failure with details shown below the message
    public CommandException(@NotNull String message, @NotNull String details) {
        super(message, details);
    }

    public CommandException(@NotNull String message, @NotNull Throwable cause) {
        super(message);
        initCause(cause);
    }

    public CommandException(@NotNull Throwable cause) {
        super(cause);
    }
}
