package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A question with a confirming button (labelled by footer) and Cancel, optionally with a check box.
public final class ConfirmDialog extends IconMessageDialog implements DialogDescriptor {
    public static final MessageKind TYPE_QUESTION = MessageKind.QUESTION;

    private final String confirmLabel;
    private String cancelLabel = MenuLabels.getCancelLabel();

    public ConfirmDialog(String title, String message, @Nullable String details, @Nullable String footer, boolean modal,
                         @Nullable String checkLabel, @NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), icon, title, message, details, owner);
        this.confirmLabel = footer != null ? footer : MenuLabels.getOkLabel();
        setCheckboxText(checkLabel);
    }

    // as above, for a caller that holds its window as an action context
    public ConfirmDialog(String title, String message, @Nullable String details, @Nullable String footer, boolean modal,
                         @Nullable String checkLabel, @NotNull ActionContext owner) {
        this(title, message, details, footer, modal, checkLabel, owner instanceof CertificateStore ? (CertificateStore) owner
                : new CertificateStore(Display.getDefault().getActiveShell()));
    }

    // a question with the icon of kind, titled like the window (shell) it is asked for, with its own Cancel label
    public ConfirmDialog(@NotNull MessageKind kind, @NotNull Shell shell, String message, @Nullable String details, @Nullable String footer,
                         @Nullable String cancelLabel, boolean modal, @Nullable String checkLabel, @NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), kind.getIcon(), shell.getText(), message, details, owner);
        this.confirmLabel = footer != null ? footer : MenuLabels.getOkLabel();
        if (cancelLabel != null) {
            this.cancelLabel = cancelLabel;
        }
        setCheckboxText(checkLabel);
    }

    // a question, titled like the window (shell) it is asked for
    public ConfirmDialog(@NotNull Shell shell, String message, @Nullable String details, @Nullable String footer, boolean modal,
                         @Nullable String checkLabel, @NotNull CertificateStore owner) {
        this(MessageKind.QUESTION, shell, message, details, footer, null, modal, checkLabel, owner);
    }

    // as above, titled by title, for the window shell
    public ConfirmDialog(@NotNull MessageKind kind, String title, String message, @Nullable String details, @Nullable String footer,
                         @Nullable String cancelLabel, boolean modal, @Nullable String checkLabel, @Nullable Shell shell) {
        super(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), kind.getIcon(), title, message, details, new CertificateStore(shell));
        this.confirmLabel = footer != null ? footer : MenuLabels.getOkLabel();
        if (cancelLabel != null) {
            this.cancelLabel = cancelLabel;
        }
        setCheckboxText(checkLabel);
    }

    @Override
    protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull ButtonGroup buttonGroup) {
        Button confirm = createButton(confirmLabel, OK, ButtonType.AFFIRMATION, buttonBar, null);
        createButton(cancelLabel, CANCEL, ButtonType.CANCEL, buttonBar, null);
        return confirm;
    }

    // opens the dialog; the action runs when the user confirms
    public void setAction(@NotNull OptionListener action) {
        show(action);
    }

    // asks, unless the user chose not to be asked again for key (kept in confirmations); runs action when confirmed
    public static void confirm(String title, String message, @Nullable String details, @Nullable String footer,
                               @NotNull OptionStore confirmations, @NotNull String key, @NotNull CertificateStore owner,
                               @NotNull Runnable action) {
        if (!confirmations.getBoolean(key, true)) {
            action.run();
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(title, message, details, footer, true, "Don't ask again", owner);
        dialog.show(option -> {
            if (option == OK) {
                if (dialog.isChecked()) {
                    confirmations.setBoolean(key, false);
                }
                action.run();
            }
        });
    }
}
