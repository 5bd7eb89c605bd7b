package norterex;

import org.jetbrains.annotations.NotNull;

// Shows a dialog on the UI thread for a caller in the background and waits for the option it is closed with.
// Subclasses create the dialog and take over its input in handleOption.
public abstract class OptionDialog {
    private int option = BaseDialog.CANCEL;

    @NotNull
    protected abstract ConfirmDialog2 createDialog();

    // the dialog was closed with the option (BaseDialog.OK, BaseDialog.CANCEL...)
    public void handleOption(int option) {
        this.option = option;
    }

    // opens the dialog, waits until it is closed; true if closed with OK
    public boolean open() {
        Resolver.syncExec(() -> handleOption(createDialog().open()));
        return option == BaseDialog.OK;
    }
}
