package norterex;

import org.jetbrains.annotations.NotNull;

// An action on the commit selection of a window; enabled while canRun() accepts the selection.
public abstract class CommitActionBase extends MenuBuilder {
    @NotNull
    protected final CommitSelectionModel model;
    @NotNull
    protected final ActionHost host;
    private boolean enabled;

    protected CommitActionBase(@NotNull CommitSelectionModel model, @NotNull ActionHost host) {
        this.model = model;
        this.host = host;
        model.addListener(this::refresh);
    }

    protected abstract boolean canRun(@NotNull Object selection);

    protected abstract void execute(@NotNull Object selection);

    // computes the enabled state for the current selection
    public void refresh() {
        enabled = canRun(model);
        firePropertyChanged("Enabled");
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // run() calls it when the action is enabled; the selection may have changed meanwhile
    @Override
    protected void perform() {
        refresh();
        if (enabled) {
            execute(model);
        }
    }
}
