package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Fills the context menu of a row view for the row under the mouse (or the selected rows).
public interface MenuItemCreator {
    void createMenuItems(int rowInView, @Nullable Integer rowFromLine, @NotNull Menu menu, @NotNull MenuHolder menuHolder);
}
