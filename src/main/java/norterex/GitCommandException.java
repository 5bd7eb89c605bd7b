package norterex;

import org.jetbrains.annotations.NotNull;

// A Git command run by a background task failed.
public class GitCommandException extends CommandException {
    public GitCommandException(@NotNull String message, @NotNull Throwable cause) {
        super(message, cause);
    }
}
