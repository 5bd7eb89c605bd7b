/*
 * Warning-icon button on the low-level properties page. Clicking it brings the property table to
 * the front of the stack panel and then moves focus to the table editor's view.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class ResetPropertyAction extends MenuBuilder
{
    /**
     * Holds the stack child to show, which is the property table container.
     */
    final Composite parent;

    final LowLevelPropertiesPage owner;

    final StackPanel panel;

    ResetPropertyAction(LowLevelPropertiesPage owner,
        String labelText,
        StackPanel panel, Composite parent)
    {
        super(labelText);

        this.owner = owner;
        this.panel = panel;
        this.parent = parent;
        setImage(Icons.getWarningIcon());
    }

    @Override
    protected void perform()
    {
        this.panel.showControl(parent);
        // Reads owner.tree, which createControl assigns before this button exists.
        owner.tree.getView().focus();
    }
}
