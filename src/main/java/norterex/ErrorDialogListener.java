package norterex;

import org.jetbrains.annotations.NotNull;

// Shows a failed operation (message and details of the exception) in an error dialog.
public final class ErrorDialogListener {

    @NotNull
    public static DialogHandle show(@NotNull ApiException3 error, @NotNull String title, boolean modal, @NotNull CertificateStore window) {
        DialogHandle handle = new DialogHandle();
        Resolver.asyncExec(() -> SimpleMessageDialog.createError(title, error.getMessage(), error.getDetails(), modal, window).show(handle));
        return handle;
    }
}
