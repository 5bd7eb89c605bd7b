/*
 * Builds a plain message dialog that may carry a checkbox. When an option is handled, it writes
 * the checkbox state into the caller's one-element result array. The result stays false unless
 * createDialog ran before handleOption.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CheckedMessageTask extends DialogTask {
    /**
     * Kept from createDialog so that handleOption can read the checkbox later.
     */
    private SimpleMessageDialog editor;
    final String title;
    final String message;
    final String details;
    final boolean modal;
    final CertificateStore options;
    final String checkLabel;
    /**
     * Shared with the caller, which reads index 0 after the dialog has been opened.
     */
    final boolean[] result;

    CheckedMessageTask(String title, String message, String details, boolean modal, CertificateStore options, String checkLabel, boolean[] result) {
        super();
        this.title = title;
        this.message = message;
        this.details = details;
        this.modal = modal;
        this.options = options;
        this.checkLabel = checkLabel;
        this.result = result;
    }

    @Override
    @NotNull
    protected ConfirmDialog2 createDialog() {
        this.editor = SimpleMessageDialog.createMessage(title, message, details, modal, options);
        if (checkLabel != null) {
            this.editor.setCheckboxText(checkLabel);
        }

        SimpleMessageDialog dialog = this.editor;
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }

    @Override
    public void handleOption(int option) {
        super.handleOption(option);
        // False when no checkbox label was given or no dialog was created; the parent's handling
        // runs first.
        result[0] = checkLabel != null && editor != null && editor.isChecked();
    }
}
