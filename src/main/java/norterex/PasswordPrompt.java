/*
 * Asks for a password in a modal dialog: a wrapping message and a masked text field, each spanning
 * both grid columns, plus an optional reset hint; the typed characters come back as a char array.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks the user for the master password in a modal dialog over a window; on the UI thread.
public final class PasswordPrompt {
    private final CertificateStore window;

    private PasswordPrompt(@NotNull CertificateStore window) {
        this.window = window;
    }

    @NotNull
    public static PasswordPrompt forContext(@NotNull CertificateStore window) {
        return new PasswordPrompt(window);
    }

    // The entered password, null if the user cancelled.
    @Nullable
    char[] ask(@NotNull String message) {
        Shell parent = window.getShell();
        Display display = window.getDisplay();
        // Parented to the window's shell when there is one, so the dialog stays over it; otherwise
        // it is a top-level dialog on the window's display.
        Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText("Master Password");
        shell.setLayout(new GridLayout(2, false));
        Label label = new Label(shell, SWT.WRAP);
        label.setText(message);
        label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        Text text = new Text(shell, SWT.BORDER | SWT.PASSWORD);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        String hint = MasterPasswordDialog.getResetHint();
        if (hint != null) {
            new Label(shell, SWT.WRAP).setText(hint);
            // Empty filler for the second column of the hint's two-column row.
            new Label(shell, SWT.NONE);
        }
        // A lambda cannot assign a local variable, so a one-element array carries the answer out;
        // it stays null unless openModal runs the callback.
        char[][] result = {null};
        GitSelectionAction.openModal(shell, display, () -> result[0] = text.getText().toCharArray());
        return result[0];
    }
}
