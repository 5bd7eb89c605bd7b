package norterex;

import org.jetbrains.annotations.NotNull;

// An action on the selected rows of a view; it is enabled while it applies to the selection
// and is re-evaluated whenever the selection changes.
public abstract class RowAction extends MenuBuilder {
    @NotNull
    private final RowSelection targets;
    private boolean enabled;

    protected RowAction(@NotNull RowSelection targets) {
        this.targets = targets;
        targets.addListener(this::refreshState);
    }

    protected abstract void activate(@NotNull Object targets);

    protected abstract boolean checkApplicable(@NotNull Object targets);

    protected boolean isApplicable(@NotNull RowSelection targets) {
        return targets.getItem() != null;
    }

    public void setText(String text) {
        setTitle(text);
    }

    protected final void refreshState() {
        boolean applicable = checkApplicable(targets);
        if (applicable != enabled) {
            enabled = applicable;
            firePropertyChanged("Enabled");
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void perform() {
        activate(targets);
    }
}
