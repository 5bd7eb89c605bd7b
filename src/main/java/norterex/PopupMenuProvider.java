package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Fills a control's popup menu when it is about to be shown.
public interface PopupMenuProvider {
    void show(@NotNull Menu menu, @Nullable Point location);
}
