package norterex;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

// Sets the accelerator (modifier mask | key code, 0 for none) of a menu item.
final class MenuItemAccelerator {
    public static void apply(@NotNull MenuItem item, int accelerator) {
        if (item.getAccelerator() != accelerator) {
            item.setAccelerator(accelerator);
        }
    }
}
