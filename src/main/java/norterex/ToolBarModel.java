package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// The View > Toolbar action of a window: shows or hides its tool bar.
public abstract class ToolBarModel extends MenuBuilder {
    boolean shown = true;  // the main window takes the stored one

    protected ToolBarModel() {
        super("Toolbar");
    }

    @NotNull
    protected abstract ToolbarHolder getToolbar();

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
    }
}
