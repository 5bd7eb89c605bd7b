package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A popup menu provider that also prepares the menu once, when it is created; a menu of populate/dispose
// (the log's commit menu) is shown by refilling it.
public interface ContextMenuHandler2 extends PopupMenuProvider {
    default void prepare(@NotNull Menu menu) {
    }

    default void populateContextMenu(@NotNull Menu menu, @Nullable Point point) {
    }

    default void disposeContextMenu(@NotNull Menu menu) {
    }

    @Override
    default void show(@NotNull Menu menu, @Nullable Point location) {
        disposeContextMenu(menu);
        populateContextMenu(menu, location);
    }
}
