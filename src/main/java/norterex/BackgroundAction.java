package norterex;

// An action run when the user chooses a dialog option; subclasses override runAction(), execute() or the proceed() step.
// As a dialog's OptionListener it runs when the dialog is closed with OK (the confirming button).
// Callbacks may override run() itself (protected, so it is no Runnable).
public abstract class BackgroundAction implements OptionListener {

    protected void run() {
        runAction();
    }

    @Override
    public void handleOption(int option) {
        if (option == BaseDialog.OK) {
            run();
        } else {
            onAlternate();
        }
    }

    protected void runAction() {
        execute();
    }

    // the work of the action; by default the proceed() step
    protected void execute() {
        proceed();
    }

    // the step taken when the user confirmed: onConfirm()
    protected void proceed() {
        onConfirm();
    }

    // what the action does once the user confirmed: onOk()
    protected void onConfirm() {
        onOk();
    }

    // the work done for OK: perform()
    protected void onOk() {
        perform();
    }

    // the dialog was closed with another option than OK; nothing by default
    protected void onAlternate() {
    }

    // the work of actions that override perform(); nothing by default
    protected void perform() {
    }

    // whether the repository can be worked on: its working tree is there and still a Git repository;
    // otherwise the user is told and false is returned
    public static boolean checkConnection(@org.jetbrains.annotations.NotNull ConnectionSettings repository, @org.jetbrains.annotations.NotNull String title,
                                          @org.jetbrains.annotations.NotNull CertificateStore window) {
        java.io.File directory = repository.getDirectory();
        if (RepoContext2.isRepository(directory, org.eclipse.jgit.util.FS.DETECTED)) {
            return true;
        }
        Dialogs.showWarning(title, "The repository '" + directory.getName() + "' is not available.",
                "The directory " + directory + " does not exist or is no Git repository any more.", true, window);
        return false;
    }
}
