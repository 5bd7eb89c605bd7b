package norterex;

// An action run when the user chooses a dialog option; subclasses override runAction() or the proceed() step.
// As a dialog's OptionListener it runs when the dialog is closed with OK (the confirming button).
public abstract class BackgroundAction implements Runnable, OptionListener {

    @Override
    public final void run() {
        runAction();
    }

    @Override
    public void handleOption(int option) {
        if (option == BaseDialog.OK) {
            run();
        }
    }

    protected void runAction() {
        proceed();
    }

    // the step taken when the user confirmed; nothing by default
    protected void proceed() {
    }
}
