package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The colors of a view, read from the color theme for a display; colors a subclass creates itself are
// tracked and disposed when the view releases its colors.
public abstract class ThemeColors {
    // the style names of text panes: their background, text and highlighted lines
    public static final String BACKGROUND = "text.background";
    public static final String FOREGROUND = "text.foreground";
    public static final String HIGHLIGHT = "text.highlight";

    protected final Display display;
    private final List<Color> created = new ArrayList<>();

    protected ThemeColors(@NotNull Display display) {
        this.display = display;
    }

    // the theme's color for the key (the widget foreground if the theme has none)
    @NotNull
    public static Color get(@NotNull String key, @NotNull Display display) {
        return ColorLoader.load(key, display);
    }

    // frees the colors the object created; null is ignored
    public static void release(@Nullable ThemeColors colors) {
        if (colors == null) {
            return;
        }
        for (Color color : colors.created) {
            if (!color.isDisposed()) {
                color.dispose();
            }
        }
        colors.created.clear();
    }
}
