package norterex;

import org.jetbrains.annotations.NotNull;

// Shows a modal dialog on the UI thread (from any thread) and records the chosen option.
public abstract class DialogTask {

    public static final int CLOSED = -1;

    protected ConfirmDialog2 dialog;
    private volatile int option = CLOSED;

    @NotNull
    protected abstract ConfirmDialog2 createDialog();

    // runs on the UI thread
    protected void execute() {
        dialog = createDialog();
        handleOption(dialog.open());
    }

    public void handleOption(int option) {
        this.option = option;
    }

    public int open() {
        Resolver.syncExec(this::execute);
        return option;
    }

    // option 0 is the confirming button, option 2 the remembered "don't ask again" answer
    public boolean confirm() {
        int chosen = open();
        return chosen == 0 || chosen == 2;
    }
}
