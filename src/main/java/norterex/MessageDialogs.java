/*
 * show returns a handle at once and builds the warning dialog later on the UI thread, so the
 * caller can set the callback after show returns. Configure is mapped to OK and Close to CANCEL.
 * Only an OK choice reaches the callback, and only if one is set by then.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A warning shown without waiting, with a "Configure" button whose choice is passed to the callback.
public final class MessageDialogs {
    /**
     * Stays null until setCallback; it is read when the user chooses, not when the dialog is
     * built.
     */
    @Nullable
    private OptionListener callback;

    private MessageDialogs() {
    }

    @NotNull
    public static MessageDialogs show(@NotNull String title, @NotNull String message, @Nullable String details, boolean modal, @NotNull CertificateStore owner) {
        MessageDialogs handle = new MessageDialogs();
        Resolver.asyncExec(() -> new IconMessageDialog(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), SWT.ICON_WARNING, title, message, details, owner) {
            @Override
            protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull ButtonGroup buttonGroup) {
                Button configure = createButton(LabelUtil.withEllipsis("Configure"), OK, ButtonType.AFFIRMATION, buttonBar, null);
                createButton("Close", CANCEL, ButtonType.CANCEL, buttonBar, null);
                return configure;
            }
        }.show(option -> {
            if (option == BaseDialog.OK && handle.callback != null) {
                handle.callback.handleOption(option);
            }
        }));
        return handle;
    }

    // told when the user chose to configure
    public void setCallback(@NotNull OptionListener callback) {
        this.callback = callback;
    }
}
