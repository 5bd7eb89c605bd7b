package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// Showing pop-up menus.
public final class MenuUtil {
    // removes separators at the start and end and doubled ones, which optional items leave behind
    public static void configure(@NotNull Menu menu) {
        MenuItem previous = null;
        for (MenuItem item : menu.getItems()) {
            boolean separator = (item.getStyle() & org.eclipse.swt.SWT.SEPARATOR) != 0;
            if (separator && (previous == null || (previous.getStyle() & org.eclipse.swt.SWT.SEPARATOR) != 0)) {
                item.dispose();
                continue;
            }
            previous = item;
        }
        if (previous != null && (previous.getStyle() & org.eclipse.swt.SWT.SEPARATOR) != 0) {
            previous.dispose();
        }
    }

    // shows the provider's menu at the display location
    public static void show(@NotNull MenuProvider provider, @NotNull Point location, @NotNull Shell shell) {
        Menu menu = provider.getMenu();
        if (menu.getShell() != shell && menu.getParent() == null) {
            menu.setData("owner", shell);
        }
        configure(menu);
        menu.setLocation(location);
        menu.setVisible(true);
    }
}
