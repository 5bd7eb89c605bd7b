/*
 * Holds the arguments for a confirmation dialog and builds a ConfirmDialog when the DialogTask
 * base asks for one. Dialogs.showConfirm returns the boolean from confirm().
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ConfirmTask extends DialogTask {
    final String title;
    final String message;
    final String details;
    final String footer;
    final boolean modal;
    final CertificateStore options;

    ConfirmTask(String title, String message, String details, String footer, boolean modal, CertificateStore options) {
        super();
        this.title = title;
        this.message = message;
        this.details = details;
        this.footer = footer;
        this.modal = modal;
        this.options = options;
    }

    @Override
    @NotNull
    protected ConfirmDialog2 createDialog() {
        // The null argument sits where the suppressible variant passes its "Don't show again"
        // label, so this dialog has no checkbox.
        ConfirmDialog dialog = new ConfirmDialog(title, message, details, footer, modal, null, options);
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
