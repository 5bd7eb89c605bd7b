/*
 * Holds the arguments for a two-choice dialog and builds a TwoChoiceDialog from them when the
 * DialogTask base asks for one. Dialogs.showChoice returns the int that open() gives.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ChoiceTask extends DialogTask {
    final String title;
    final String message;
    final String details;
    final String footer;
    final String extra;
    final boolean modal;
    final boolean closable;
    final CertificateStore options;

    ChoiceTask(String title, String message, String details, String footer, String extra, boolean modal, boolean closable, CertificateStore options) {
        super();
        this.title = title;
        this.message = message;
        this.details = details;
        this.footer = footer;
        this.extra = extra;
        this.modal = modal;
        this.closable = closable;
        this.options = options;
    }

    @Override
    @NotNull
    protected ConfirmDialog2 createDialog() {
        // Each call builds a new dialog from the stored fields, so the task keeps no dialog of its
        // own.
        TwoChoiceDialog dialog = new TwoChoiceDialog(title, message, details, footer, extra, modal, closable, options);
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
