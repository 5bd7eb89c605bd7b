/*
 * Coordinator that reports validation results on a ValidatedMessageDialog and runs the dialog's
 * own content check after all registered editors pass.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

class DialogValidator extends EditorCoordinator {
    final ValidatedMessageDialog dialog;

    DialogValidator(ValidatedMessageDialog dialog, Shell shell) {
        super(shell);
        this.dialog = dialog;
    }

    @Override
    protected void reportStatus(String message, boolean valid) {
        // A null message falls back to the dialog's warning text.
        dialog.setMessage(message != null ? message : dialog.warning, valid);
    }

    @Override
    protected void checkItems(Editor current) throws ValidationException {
        super.checkItems(current);
        dialog.validateContent();
    }
}
