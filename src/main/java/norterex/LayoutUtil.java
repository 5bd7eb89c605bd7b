package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads and moves the position of a control within its parent.
final class LayoutUtil {
    // the location of the control, or null once it is disposed
    @Nullable
    public static Point getLocation(@NotNull Control control) {
        return control.isDisposed() ? null : control.getLocation();
    }

    public static void setLocation(@NotNull Control control, @NotNull Point location) {
        if (!control.isDisposed()) {
            control.setLocation(location);
        }
    }
}
