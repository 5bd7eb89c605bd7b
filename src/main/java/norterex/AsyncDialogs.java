package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Message dialogs opened from any thread on the UI thread; the returned handle tells when they are closed.
public final class AsyncDialogs {

    @NotNull
    public static DialogHandle showAsync(String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore window) {
        DialogHandle handle = new DialogHandle();
        Resolver.asyncExec(() -> SimpleMessageDialog.createMessage(title, message, details, modal, window).show(handle));
        return handle;
    }

    @NotNull
    public static DialogHandle showAsyncWarning(String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore window) {
        DialogHandle handle = new DialogHandle();
        Resolver.asyncExec(() -> SimpleMessageDialog.createWarning(title, message, details, modal, window).show(handle));
        return handle;
    }
}
