package norterex;

import org.jetbrains.annotations.NotNull;

// Makes the dialog a toolbar button opens: a new one each time the button is pressed.
public abstract class PanelDialogFactory {
    @NotNull
    protected abstract ConfirmDialog2 createPanel();

    // the action of the button: creates the dialog and shows it
    @NotNull
    public Runnable create() {
        return () -> createPanel().show(null);
    }
}
