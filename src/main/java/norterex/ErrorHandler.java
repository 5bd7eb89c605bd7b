package norterex;

import org.jetbrains.annotations.NotNull;

// Tells the user about a failure of background work, in a warning of the given window.
public final class ErrorHandler {
    private final CertificateStore window;

    public ErrorHandler(@NotNull CertificateStore window) {
        this.window = window;
    }

    public void handle(@NotNull Exception e) {
        handle(e, false, window);
    }

    public static void handle(@NotNull Exception e, boolean modal, @NotNull CertificateStore window) {
        Dialogs.showAsyncWarning("Error", "The operation failed.", e.getMessage(), modal, window);
    }
}
