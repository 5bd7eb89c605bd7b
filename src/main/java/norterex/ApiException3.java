package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A failed operation that is reported to the user: a message and optional details (unchecked).
public class ApiException3 extends RuntimeException {

    @Nullable
    private final String details;
    @Nullable
    private String firstFile;

    public ApiException3(String message) {
        this(message, null, false);
    }

    public ApiException3(String message, @Nullable String details) {
        this(message, details, false);
    }

    public ApiException3(String message, @Nullable String details, boolean detailsWithLinks) {
        super(message);
        this.details = details;
    }

    // a failed file operation: the message and the I/O error that caused it
    public ApiException3(String message, @NotNull java.io.IOException cause) {
        super(message, cause);
        this.details = cause.getMessage();
    }

    public ApiException3(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        // JGit's internal failure says only that the command failed ("Exception caught during execution of add command"):
        // the reason is its cause's (e.g. a lock file left: "Cannot lock .../index"), as git names it; so is that of
        // "Invalid remote: origin" of a remote whose repository is gone ("...: not found.")
        this.details = (cause instanceof org.eclipse.jgit.api.errors.JGitInternalException || cause instanceof org.eclipse.jgit.api.errors.InvalidRemoteException)
                && cause.getCause() != null ? cause.getCause().getMessage() : null;
    }

    // the failure of cause, told with another message and details (e.g. a hint what to do)
    public ApiException3(@NotNull Throwable cause, String message, @Nullable String details) {
        super(message, cause);
        this.details = details;
    }

    // the failure of cause, about the given file (e.g. the first file a refresh failed on)
    public ApiException3(@NotNull Throwable cause, @Nullable String firstFile) {
        this(cause);
        this.firstFile = firstFile;
    }

    // the file the failure is about, if known
    @Nullable
    public String getFirstFile() {
        return firstFile;
    }

    @Nullable
    public String getDetails() {
        return details;
    }
}
