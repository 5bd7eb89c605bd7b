/*
 * Builds message dialogs that differ only in their SWT icon. Each factory passes the title,
 * message, optional details, modality and owner window straight through to the IconMessageDialog
 * base, and the private constructor makes these factories the only way to create one.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A message with only an OK button: information, warning or error.
public final class SimpleMessageDialog extends IconMessageDialog {
    private SimpleMessageDialog(int iconId, String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore owner) {
        // Every dialog gets a title bar with close control; modal adds SWT.APPLICATION_MODAL,
        // which blocks input to the application's other windows, while non-modal ORs in SWT.NONE
        // and leaves the style unchanged.
        super(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), iconId, title, message, details, owner);
    }

    @NotNull
    public static SimpleMessageDialog createMessage(String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore owner) {
        return new SimpleMessageDialog(SWT.ICON_INFORMATION, title, message, details, modal, owner);
    }

    @NotNull
    public static SimpleMessageDialog createWarning(String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore owner) {
        return new SimpleMessageDialog(SWT.ICON_WARNING, title, message, details, modal, owner);
    }

    @NotNull
    public static SimpleMessageDialog createError(String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore owner) {
        return new SimpleMessageDialog(SWT.ICON_ERROR, title, message, details, modal, owner);
    }
}
