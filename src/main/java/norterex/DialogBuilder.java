/*
 * Collects the options of a message dialog and then shows it. The static factories fix the texts,
 * URL and modality. addButtons, addButton and setCancelLabel choose the buttons, and addAction
 * shows the dialog through Resolver.runAsync. The inner BuiltDialog reads the builder's fields
 * only when it is constructed and when it makes its buttons, so every setter has to run before
 * addAction. Its content is a header label above rich text whose links go to a LinkListener.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Builds a question or information dialog whose details may contain [url label] links, with a button that opens a URL.
// addAction(...) finally shows it; the action is told the chosen option (2 for the added button).
public final class DialogBuilder {
    /**
     * Option id of the URL button. buttonPressed checks for it first, so pressing it can keep the
     * dialog open.
     */
    private static final int OPEN_URL = 4;

    private final boolean question;
    private final Shell parent;
    private final String message;
    private final String details;
    private final String urlLabel;
    private final String url;
    private final boolean modal;
    private final CertificateStore owner;
    @Nullable
    private OpenUrlAction openAction;
    private boolean closeAfterOpen;
    @Nullable
    private String buttonLabel;
    private String cancelLabel = MenuLabels.getCancelLabel();

    private DialogBuilder(boolean question, Shell parent, String message, String details, String urlLabel, String url, boolean modal, ActionContext context) {
        this.question = question;
        this.parent = parent;
        this.message = message;
        this.details = details;
        this.urlLabel = urlLabel;
        this.url = url;
        this.modal = modal;
        // The action context becomes the dialog's owner when it is a CertificateStore. Otherwise a
        // new CertificateStore wraps the parent shell.
        this.owner = context instanceof CertificateStore ? (CertificateStore) context : new CertificateStore(parent);
    }

    @NotNull
    public static DialogBuilder createConfirm(@NotNull Shell parent, @NotNull String message, @NotNull String details, @NotNull String urlLabel,
                                              @NotNull String url, boolean modal, @NotNull ActionContext context) {
        return new DialogBuilder(true, parent, message, details, urlLabel, url, modal, context);
    }

    @NotNull
    public static DialogBuilder createInfo(@NotNull Shell parent, @NotNull String message, @NotNull String details, @NotNull String urlLabel,
                                           @NotNull String url, boolean modal, @NotNull ActionContext context) {
        return new DialogBuilder(false, parent, message, details, urlLabel, url, modal, context);
    }

    // the URL button: opens the URL, then (with a close action) closes the dialog
    public void addButtons(@NotNull OpenUrlAction open, @Nullable CloseAction close) {
        this.openAction = open;
        // Only whether a close action was given is kept. The dialog then closes through the usual
        // button handling, not by calling the CloseAction.
        this.closeAfterOpen = close != null;
    }

    public void addButton(@NotNull String label) {
        this.buttonLabel = label;
    }

    public void setCancelLabel(@NotNull String label) {
        this.cancelLabel = label;
    }

    // shows the dialog; the action gets the option it was closed with
    public void addAction(@NotNull OptionListener action) {
        // Runs asynchronously, so this returns before the dialog exists. The builder's current
        // field values are read once the dialog is created.
        Resolver.runAsync(() -> new BuiltDialog().show(action));
    }

    private final class BuiltDialog extends IconMessageDialog {
        BuiltDialog() {
            // Info dialogs always get the SWT information icon. Modal dialogs add
            // APPLICATION_MODAL to the trim style.
            super(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), question ? icon : SWT.ICON_INFORMATION,
                  parent.getText(), message, null, DialogBuilder.this.owner);
        }

        @Override
        @NotNull
        protected Control createContent(@NotNull Composite parent) {
            Composite content = SwtUtils.createComposite(parent);
            // The text wraps at 400 times the scale factor, e.g. 800 at a factor of 2.
            int width = 400 * Clipboard.getScaleFactor(parent);
            GridLayoutBuilder layout = GridLayoutBuilder.create(content);
            layout.add(LabelFactory.createWrappingLabel(message, Resolver.getTextStyles().getHeaderStyle(), width, content), layout.rowStart(), 0);
            layout.nextRow();
            layout.add(LabelFactory.createRichText(details, content.getFont(), width, content, new LinkListener()), layout.rowStart(), 0);
            return content;
        }

        @Override
        protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull ButtonGroup buttonGroup) {
            // The returned button is the first one created: the URL button if there is one, else
            // the added button, else Cancel.
            Button first = null;
            if (openAction != null) {
                first = createButton(urlLabel, OPEN_URL, ButtonType.AFFIRMATION, buttonBar, url);
            }
            if (buttonLabel != null) {
                // The added button reports OK, so the action receives that option when it is
                // pressed.
                Button button = createButton(buttonLabel, OK, ButtonType.OTHER, buttonBar, null);
                first = first != null ? first : button;
            }
            Button cancel = createButton(cancelLabel, CANCEL, ButtonType.CANCEL, buttonBar, null);
            return first != null ? first : cancel;
        }

        @Override
        protected void buttonPressed(int option) {
            // When there is no close action, returning here keeps the dialog open after the URL is
            // opened, so the user can still choose another button.
            if (option == OPEN_URL) {
                // openAction is set whenever this option arrives, because the URL button is
                // created only when openAction is not null.
                openAction.open(url);
                if (!closeAfterOpen) {
                    return;
                }
            }
            super.buttonPressed(option);
        }
    }
}
