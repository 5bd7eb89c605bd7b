package norterex;

import org.jetbrains.annotations.NotNull;

// Builds the user-facing errors for failing external executables.
public final class ErrorFactory {

    private ErrorFactory() {
    }

    @NotNull
    public static ApiException3 fromProcessException(@NotNull ProcessException e) {
        ApiException3 result = new ApiException3("Could not run the external process.", e.getMessage());
        result.initCause(e);
        return result;
    }

    @NotNull
    public static ApiException3 notConfigured(@NotNull String executable) {
        return new ApiException3("No " + executable + " executable is configured.",
            "Please configure the " + executable + " executable in the Preferences.");
    }

    @NotNull
    public static ApiException3 notFound(@NotNull String executable) {
        return new ApiException3("The " + executable + " executable was not found.",
            "Please check the " + executable + " executable configured in the Preferences.");
    }
}
