/*
 * Holds the arguments for a warning dialog and builds it with SimpleMessageDialog.createWarning
 * when the DialogTask base asks for one. Dialogs.showWarning opens it and drops the result.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class WarningTask extends DialogTask {
    final String title;
    final String message;
    final String details;
    final boolean modal;
    final CertificateStore options;

    WarningTask(String title, String message, String details, boolean modal, CertificateStore options) {
        super();
        this.title = title;
        this.message = message;
        this.details = details;
        this.modal = modal;
        this.options = options;
    }

    @Override
    @NotNull
    protected ConfirmDialog2 createDialog() {
        // The same factory that the lambdas in Dialogs.showAsync and showAsyncWarning call,
        // reached here through the task instead.
        SimpleMessageDialog dialog = SimpleMessageDialog.createWarning(title, message, details, modal, options);
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
