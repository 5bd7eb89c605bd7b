package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

// Builds the context menu of a control anew each time it is about to be shown.
public abstract class ContextMenuHandler {
    protected abstract void buildMenu(@NotNull MenuHolder menu);

    // gives the control a popup menu filled by buildMenu() whenever it opens
    public final void install(@NotNull Control control) {
        Menu menu = new Menu(control);
        menu.addListener(SWT.Show, event -> fill(menu));
        control.setMenu(menu);
    }

    public final void fill(@NotNull Menu menu) {
        MenuHolder holder = new MenuHolder(menu);
        buildMenu(holder);
        holder.populate();
    }
}
