package norterex;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MessageDialog extends ConfirmDialog2 {
    private final MessagePanel messagePanel;
    @Nullable
    private String buttonLabel;
    @Nullable
    private OptionListener resultHandler;
    @Nullable
    private String headline;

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

    // Enables the buttons added to it while the dialog's input is valid (see isInputValid()); a button that was
    // disabled when it was added (an option that does not apply) stays disabled.
    protected final ButtonEnabler buttonEnabler = new ButtonEnabler();

    protected final class ButtonEnabler implements EditorListener {
        private final Map<Button, Boolean> buttons = new LinkedHashMap<>();

        public void add(@NotNull Button button) {
            buttons.put(button, button.getEnabled());
        }

        // a file field needs a file that is not a directory
        @Override
        public void editorChanged(@NotNull Editor editor) {
            boolean valid = isInputValid();
            if (editor instanceof FileField) {
                File file = ((FileField) editor).getFile();
                valid &= editor.isEnabled() && file != null && !file.isDirectory();
            }
            update(valid);
        }

        public void update(boolean valid) {
            for (Map.Entry<Button, Boolean> entry : buttons.entrySet()) {
                if (!entry.getKey().isDisposed()) {
                    entry.getKey().setEnabled(entry.getValue() && valid);
                }
            }
        }
    }

    // Enables OK while the dialog's input is valid and the changed field (a message field) has a valid value.
    protected final EditorListener inputListener = editor -> setOkEnabled(isInputValid()
            && (!(editor instanceof MessageField) || ((MessageField) editor).isValid()));

    // the window icon of the dialog
    protected void setImage(@Nullable Image image) {
        getShell().setImage(image);
    }

    // the dialog opens at least width wide, then with the size it had when last closed (remembered under key)
    protected void configure(@NotNull String key, int width, @Nullable TaskRunner tasks) {
        initSize(key, width, tasks);
    }

    // the bold title of the message above the content (instead of the one given to the constructor)
    protected void setHeadline(@NotNull String headline) {
        this.headline = headline;
    }

    @Override
    protected void createControls(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            buttonGroup = ButtonGroup.create();
            Composite composite = SwtUtils.createComposite(shell);
            Control panel = messagePanel.createControl(composite);
            if (headline != null) {
                messagePanel.setTitle(headline);
            }
            Control content = createContent(composite);
            Control buttons = createButtons(composite);
            updateFileField();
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

    // The content below the message: the dialog area of the subclass.
    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        return createDialogArea(parent);
    }

    // The controls of the dialog below the message; none unless a subclass adds some.
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        return SwtUtils.createComposite(parent);
    }

    // Re-checks the input once the controls exist; dialogs with a file field override it to update the field.
    protected void updateFileField() {
        buttonEnabler.update(isInputValid());
    }

    // The selection in the content changed: re-check the input; also called when OK is pressed.
    protected void updateSelection() {
        buttonEnabler.update(isInputValid());
    }

    @Override
    protected void finish() {
        updateSelection();
        super.finish();
    }

    // Whether the input of the dialog allows the buttons added to the buttonEnabler.
    protected boolean isInputValid() {
        return true;
    }

    // The buttons of the dialog; OK and Cancel unless a subclass adds its own.
    @Override
    protected void createButtons(@NotNull ButtonBar bar) {
        addButtons(bar);
    }

    protected void addButtons(@NotNull ButtonBar bar) {
        super.createButtons(bar);
    }

    // Whether a file chosen in the dialog is written (Save) rather than read (Open).
    protected boolean isWritable() {
        return true;
    }

    // The directory file choosers of the dialog start in: the user's home directory.
    @NotNull
    protected File getInitialDirectory() {
        return new File(System.getProperty("user.home"));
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
