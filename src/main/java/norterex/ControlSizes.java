package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Preferred sizes of controls; a size set here is used by GridLayoutBuilder instead of the computed one.
public final class ControlSizes {
    private static final String KEY = "norterex.preferredSize";
    private static final String MIN_KEY = "norterex.minimumSize";

    @NotNull
    public static Point computeSize(@NotNull Control control) {
        return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    }

    public static void setSize(@NotNull Control control, @NotNull Point size) {
        control.setData(KEY, new Point(size.x, size.y));
        control.setSize(size);
    }

    @Nullable
    static Point getHint(@NotNull Control control) {
        return (Point) control.getData(KEY);
    }

    // a size GridLayoutBuilder never lays the control out smaller than
    public static void setMinimumSize(@NotNull Control control, @NotNull Point size) {
        control.setData(MIN_KEY, new Point(size.x, size.y));
    }

    @NotNull
    static Point atLeastMinimum(@NotNull Control control, @NotNull Point size) {
        Point min = (Point) control.getData(MIN_KEY);
        return min == null ? size : new Point(Math.max(size.x, min.x), Math.max(size.y, min.y));
    }
}
