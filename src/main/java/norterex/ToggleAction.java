package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// An action with a selection state (a check or radio item) on the model of a view (the tracker of its selection):
// update(model) computes the state whenever the model changed, perform(model) acts when the item is chosen.
public abstract class ToggleAction extends MenuBuilder {
    @NotNull
    private final RepositoryTracker model;
    private boolean checkable;
    private boolean checked;
    private boolean enabled = true;

    protected ToggleAction(@NotNull RepositoryTracker model) {
        this.model = model;
        model.addListener(this::initialize);
    }

    // computes the state for the current model (subclasses call it at the end of their constructor)
    protected void initialize() {
        if (update(model)) {
            firePropertyChanged("Selected");
        }
        firePropertyChanged("Enabled");
    }

    // computes the state of the action for the model; true if it did
    protected abstract boolean update(@NotNull Object model);

    // performs the action on the model
    protected abstract void perform(@NotNull Object model);

    // an always enabled action ignores setEnabled(false)
    protected boolean isAlwaysEnabled() {
        return false;
    }

    // a radio item (one of a group) rather than a check item
    protected boolean isRadio() {
        return false;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            firePropertyChanged("Selected");
        }
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            firePropertyChanged("Enabled");
        }
    }

    @Override
    public boolean isEnabled() {
        return isAlwaysEnabled() || enabled;
    }

    @Override
    public int getStyle() {
        if (!checkable) {
            return SWT.PUSH;
        }
        return isRadio() ? SWT.RADIO : SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    protected void perform() {
        perform(model);
    }
}
