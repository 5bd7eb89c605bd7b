package norterex;

import org.jetbrains.annotations.NotNull;

// A Git command or read failed.
public class GitException extends ApiException3 {
    public GitException(@NotNull String message) {
        super(message);
    }

    public GitException(@NotNull Throwable cause) {
        super(cause);
    }
}
