/*
 * Background action that runs the wrapped Runnable on execute; AmendValidator.confirmAmend passes
 * one to the pushed-commit confirmation dialog.
 */
package norterex;

class AmendConfirmTask extends BackgroundAction {
    final Runnable action;
    final AmendValidator validator;

    AmendConfirmTask(final AmendValidator validator, final Runnable action) {
        super();
        this.validator = validator;
        this.action = action;
    }

    @Override
    protected void execute() {
        this.action.run();
    }
}
