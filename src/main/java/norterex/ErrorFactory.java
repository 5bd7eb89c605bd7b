package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Builds the user-facing errors for failing external executables.
public final class ErrorFactory {

    @NotNull
    public static ApiException3 fromProcessException(@NotNull ProcessException e) {
        ApiException3 result = new ExecutableError("Could not run the external process.", e.getMessage());
        result.initCause(e);
        return result;
    }

    @NotNull
    public static ApiException3 notConfigured(@NotNull String executable) {
        return new ExecutableError("No " + executable + " executable is configured.",
            "Please configure the " + executable + " executable in the Preferences.");
    }

    @NotNull
    public static ApiException3 notFound(@NotNull String executable) {
        return new ExecutableError("The " + executable + " executable was not found.",
            "Please check the " + executable + " executable configured in the Preferences.");
    }

    // whether the failure is one built here: the executable is not configured, not found or fails to run
    public static boolean isExecutableError(@Nullable Throwable error) {
        return error instanceof ExecutableError;
    }

    // the errors built here
    public static final class ExecutableError extends ApiException3 {
        ExecutableError(String message, @Nullable String details) {
            super(message, details);
        }
    }
}
