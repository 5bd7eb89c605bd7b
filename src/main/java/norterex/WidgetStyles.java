package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Marks controls with a style class, which the theme uses for their colors ("item#style.background").
public final class WidgetStyles {
    public static final String DATA_KEY = "norterex.styleClass";

    public static void setStyleClass(@NotNull String styleClass, @NotNull Control control) {
        control.setData(DATA_KEY, styleClass);
        control.reskin(SWT.ALL);
    }
}
