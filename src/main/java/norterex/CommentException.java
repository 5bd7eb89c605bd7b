package norterex;

import org.jetbrains.annotations.NotNull;

// A comment could not be handled (e.g. no account for its repository).
public class CommentException extends RuntimeException {
    public CommentException(@NotNull String message) {
        super(message);
    }
}
