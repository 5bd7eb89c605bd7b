package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

// Fills in the items of a custom menu entry (e.g. the external tools or the open windows) when the menu is built.
@FunctionalInterface
public interface MenuConsumer {
    void consume(@NotNull Menu menu);
}
