package norterex;

import org.jetbrains.annotations.NotNull;

// An action on the selection of a repository window (its files and outgoing commits): enabled when isEnabledFor
// says so for the selection, computed again whenever the selection changed; execute does the work.
public abstract class CommitModelAction extends MenuBuilder {
    @NotNull
    protected final CommitSelectionModel model;
    private boolean enabled;

    protected CommitModelAction(@NotNull CommitSelectionModel model, @NotNull ActionContext context) {
        this.model = model;
        model.addListener(this::updateState);
    }

    // whether the action applies to the selection
    protected abstract boolean isEnabledFor(@NotNull Object model);

    // does the work on the selection
    protected abstract void execute(@NotNull Object model);

    // an always visible action is shown (disabled) also where it does not apply
    protected boolean isAlwaysVisible() {
        return false;
    }

    // computes the enabled state for the current selection (subclasses call it at the end of their constructor)
    protected void updateState() {
        boolean now = isEnabledFor(model);
        if (now != enabled) {
            enabled = now;
            firePropertyChanged("Enabled");
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void perform() {
        updateState();
        if (enabled) {
            execute(model);
        }
    }
}
