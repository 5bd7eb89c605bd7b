/*
 * Builds and opens an application-modal SWT shell with a wrapped message, optional details and two
 * or three buttons, and returns at once without waiting for a choice. The first and second buttons
 * close the shell and then call the callback's onFirstChoice or onSecondChoice directly, bypassing
 * handleOption. Cancel, or closing the window, calls nothing. The chosen default button is the one
 * Enter triggers.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks the user to choose between two ways to go on (and, if cancelable, to cancel); the callback is told
// which one was chosen.
public final class ChoiceDialog {
    private final String title;
    private final String message;
    private final String details;
    private final String firstLabel;
    private final String secondLabel;
    private final boolean cancelable;
    /**
     * When true, Enter triggers the second button instead of the first.
     */
    private final boolean secondDefault;
    private final CertificateStore context;

    public ChoiceDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String firstLabel,
                        @NotNull String secondLabel, boolean cancelable, boolean secondDefault, @NotNull CertificateStore context) {
        this.title = title;
        this.message = message;
        this.details = details;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.cancelable = cancelable;
        this.secondDefault = secondDefault;
        this.context = context;
    }

    public void show(@NotNull ChoiceCallback callback) {
        Shell parent = context.getShell();
        // Without a parent shell, the dialog is a top-level shell on the context's display, still
        // modal to the application.
        Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                : new Shell(context.getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setLayout(new GridLayout(1, false));
        Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);
        GridData messageData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        // The width hint makes the SWT.WRAP label break lines instead of stretching the dialog to
        // the text's full width.
        messageData.widthHint = 420;
        messageLabel.setLayoutData(messageData);
        if (details != null) {
            Label detailsLabel = new Label(shell, SWT.WRAP);
            detailsLabel.setText(details);
            GridData detailsData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
            detailsData.widthHint = 420;
            detailsLabel.setLayoutData(detailsData);
        }
        Composite buttons = new Composite(shell, SWT.NONE);
        // One equal-width column per button keeps all buttons in a single row: three with Cancel,
        // otherwise two.
        buttons.setLayout(new GridLayout(cancelable ? 3 : 2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        Button first = addButton(buttons, firstLabel);
        Button second = addButton(buttons, secondLabel);
        first.addListener(SWT.Selection, e -> {
            // Closing before the callback runs means the dialog is gone even if the callback
            // throws or opens another dialog.
            shell.close();
            callback.onFirstChoice();
        });
        second.addListener(SWT.Selection, e -> {
            shell.close();
            callback.onSecondChoice();
        });
        if (cancelable) {
            Button cancel = addButton(buttons, "Cancel");
            // Cancel only closes the shell, and the callback hears nothing.
            cancel.addListener(SWT.Selection, e -> shell.close());
        }
        shell.setDefaultButton(secondDefault ? second : first);
        shell.pack();
        shell.open();
    }

    private static Button addButton(Composite parent, String label) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return button;
    }
}
