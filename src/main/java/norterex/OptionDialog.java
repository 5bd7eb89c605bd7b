package norterex;

import org.jetbrains.annotations.NotNull;

// Shows a dialog on the UI thread for a caller in the background and waits for the option it is closed with.
// Subclasses create the dialog and take over its input in handleOption.
public abstract class OptionDialog {
    private int option = BaseDialog.CANCEL;
    private OptionHandler handler;

    // opens a dialog listing the choices (the one at index selected picked first) without waiting; the handler
    // (setHandler) is told the index of the choice confirmed with OK
    @NotNull
    public static OptionDialog show(@NotNull String title, @NotNull String message, @NotNull String details, @NotNull java.util.List choices,
                                    int selected, @NotNull CertificateStore window) {
        ChooserDialog chooser = new ChooserDialog(choices, title, message, details, window);
        chooser.setSelection(selected);
        OptionDialog dialog = new OptionDialog() {
            @Override
            @NotNull
            protected ConfirmDialog2 createDialog() {
                return chooser;
            }
        };
        chooser.setAction(option -> {
            if (option == BaseDialog.OK && dialog.handler != null) {
                dialog.handler.handleOption(choices.indexOf(chooser.getSelected()));
            }
        });
        return dialog;
    }

    public void setHandler(@NotNull OptionHandler handler) {
        this.handler = handler;
    }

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
