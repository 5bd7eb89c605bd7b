package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Names a text style (its color), e.g. "warning" or "table.auxiliary.foregroundDark".
public final class StyleKey {
    private final String name;

    public StyleKey(@NotNull String name) {
        this.name = name;
    }

    // the style of a fixed color (its name is the color, "#rrggbb")
    public StyleKey(@NotNull ColorBlend color) {
        this(String.format("#%06x", color.getRgb()));
    }

    // the color of the named style inside the control; the system's list colors when the theme has none
    @NotNull
    public static Color lookup(@NotNull String name, @NotNull Control control) {
        Color color = ColorLoader.find(name, control);
        if (color != null) {
            return color;
        }
        int system = name.equals(ThemeColors.FOREGROUND) ? org.eclipse.swt.SWT.COLOR_LIST_FOREGROUND
                : name.equals(ThemeColors.HIGHLIGHT) ? org.eclipse.swt.SWT.COLOR_INFO_BACKGROUND : org.eclipse.swt.SWT.COLOR_LIST_BACKGROUND;
        return control.getDisplay().getSystemColor(system);
    }

    @NotNull
    public String getName() {
        return name;
    }

    // the style's color inside the control, see ColorLoader
    @Nullable
    public Color getColor(@NotNull Control control) {
        return ColorLoader.find(name, control);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StyleKey && ((StyleKey) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
