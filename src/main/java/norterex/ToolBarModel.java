package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// The View > Toolbar action of a window: shows or hides its tool bar.
public abstract class ToolBarModel extends MenuBuilder {
    private boolean shown = true;
    private SettingsStore store;  // where the choice is kept for the next start, if anywhere
    private String key;

    protected ToolBarModel() {
        super("Toolbar");
    }

    @NotNull
    protected abstract ToolbarHolder getToolbar();

    // the choice is kept in the store under the key, and starts from the one kept there
    public void keepIn(@NotNull SettingsStore store, @NotNull String key) {
        this.store = store;
        this.key = key;
        shown = !"false".equals(store.getValue(key));
    }

    // whether the user wants the tool bar shown
    protected final boolean isShown() {
        return shown;
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return shown;
    }

    @Override
    protected void perform() {
        shown = !shown;
        getToolbar().setVisible(shown);
        org.eclipse.swt.widgets.Control control = getToolbar().getControl();
        if (control.getLayoutData() instanceof org.eclipse.swt.layout.GridData) {
            ((org.eclipse.swt.layout.GridData)control.getLayoutData()).exclude = !shown;
        }
        control.getParent().layout(true);
        firePropertyChanged("Selected");
        if (store != null) {
            store.putValue(key, String.valueOf(shown));  // saved at exit
        }
    }
}
