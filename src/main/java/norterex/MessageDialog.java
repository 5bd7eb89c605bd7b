package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MessageDialog extends BaseDialog {
    private final MessagePanel messagePanel;
    @Nullable
    private String buttonLabel;
    @Nullable
    private OptionListener resultHandler;

    protected MessageDialog(int messageType, String title, String text, @NotNull CertificateStore options) {
        this(messageType, title, text, null, options);
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
    }

    protected MessageDialog(int messageType, String title, String text, @Nullable Image image, @NotNull CertificateStore options) {
        super(messageType, options);
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            messagePanel = new MessagePanel(title, text, image);
        }
    }

    @Override
    protected void createControls(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            buttonGroup = ButtonGroup.create();
            Composite composite = SwtUtils.createComposite(shell);
            Control panel = messagePanel.createControl(composite);
            Control content = createContent(composite);
            Control buttons = createButtons(composite);
            DialogMetrics metrics = DialogMetrics.getInstance();
            Margins margins = metrics.getMargins(composite);
            int lineHeight = Clipboard.getLineHeight(composite);
            GridLayoutBuilder builder = GridLayoutBuilder.create(composite);
            builder.fixedColumn(margins.left);
            builder.fillColumn();
            builder.fixedColumn(margins.right);
            builder.prefRow();
            builder.fixedRow(margins.top);
            builder.fillRow();
            builder.fixedRow(metrics.getButtonGapLines() * lineHeight);
            builder.prefRow();
            builder.fixedRow(margins.bottom);
            builder.add(panel, 0, 0, 1, 3);
            builder.add(content, 2, 1);
            builder.add(buttons, 4, 1);
            buttonGroup.apply();
            buttonGroup = null;
        }
    }

    // An error message with a single button. It opens once the event loop runs, so the button label
    // and the result handler can still be set.
    @NotNull
    public static MessageDialog openError(String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore options) {
        Image icon = Resolver.getDisplay().getSystemImage(SWT.ICON_ERROR);
        MessageDialog dialog = new MessageDialog(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), message, details, icon, options) {
            @NotNull
            @Override
            protected Control createContent(@NotNull Composite parent) {
                return SwtUtils.createComposite(parent);
            }
        };
        dialog.setTitle(title);
        dialog.setButtonLabel(MenuLabels.getOkLabel());
        Resolver.asyncExec(() -> dialog.show(dialog.resultHandler));
        return dialog;
    }

    // shows only this button instead of OK and Cancel
    public void setButtonLabel(@NotNull String label) {
        buttonLabel = label;
    }

    // told the option the dialog is closed with
    public void setResultHandler(@Nullable OptionListener handler) {
        resultHandler = handler;
    }

    @NotNull
    @Override
    protected Control createButtons(@NotNull Composite parent) {
        if (buttonLabel == null) {
            return super.createButtons(parent);
        }
        ButtonBar bar = new ButtonBar(parent);
        setDefaultButton(bar.addButton(new ButtonSpec(this, buttonLabel, OK), ButtonType.AFFIRMATION));
        return bar.build();
    }

    public void setMessage(@Nullable String message) {
        setMessage(message, message == null);
    }

    public void setDetails(@Nullable String details) {
        messagePanel.setAlternateText(details);
    }

    protected void setOkEnabled(boolean enabled) {
        getOkButton().setEnabled(enabled);
    }

    public void setMessage(@Nullable String message, boolean valid) {
        this.messagePanel.setOverrideText(message);
        this.setOkEnabled(valid);
    }
}
