package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An action shown as a dialog button (e.g. OK, "Commit & Push"): its label and enabled state can be changed while the
// dialog is open, the button follows them.
public class DialogAction extends MenuBuilder {
    @Nullable
    private final Runnable work;
    private boolean enabled = true;

    protected DialogAction() {
        this.work = null;
    }

    public DialogAction(@NotNull String label, @NotNull Runnable work) {
        super(label);
        this.work = work;
    }

    @Override
    protected void execute() {
        if (work != null) {
            work.run();
        }
    }

    @Override
    protected boolean canExecute() {
        return enabled;
    }

    public void setLabel(@NotNull String label) {
        setName(label);
        firePropertyChanged("IconText");
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateState();
    }

    // tells the button to ask isEnabled() again (subclasses narrow canExecute())
    public void updateState() {
        firePropertyChanged("Enabled");
    }
}
