package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A question with a confirming button (labelled by footer) and Cancel, optionally with a check box.
public final class ConfirmDialog extends IconRegistry {
    private final String confirmLabel;

    public ConfirmDialog(String title, String message, @Nullable String details, @Nullable String footer, boolean modal,
                         @Nullable String checkLabel, @NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), icon, title, message, details, owner);
        this.confirmLabel = footer != null ? footer : MenuLabels.getOkLabel();
        setCheckboxText(checkLabel);
    }

    @Override
    protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull ButtonGroup buttonGroup) {
        Button confirm = createButton(confirmLabel, OK, ButtonType.AFFIRMATION, buttonBar, null);
        createButton(MenuLabels.getCancelLabel(), CANCEL, ButtonType.CANCEL, buttonBar, null);
        return confirm;
    }
}
