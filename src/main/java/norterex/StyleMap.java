package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Style values by key: colors (ColorBlend, SWT system color id or "#RRGGBB") and other values.
// A map for a display holds the application's styles; a map for a control overrides them inside that control.
public final class StyleMap {
    static final String DATA_KEY = "norterex.styleMap";

    private final Display display;
    private final Map<Object, Object> values = new HashMap<>();
    private final Map<Object, Color> colors = new HashMap<>();

    public StyleMap(@NotNull Display display) {
        this.display = display;
        display.disposeExec(this::disposeColors);
    }

    public StyleMap(@NotNull Control control) {
        this.display = control.getDisplay();
        StyleMap previous = (StyleMap) control.getData(DATA_KEY);
        if (previous != null) {
            values.putAll(previous.values);
            previous.disposeColors();
        }
        control.setData(DATA_KEY, this);
        control.addListener(SWT.Dispose, event -> disposeColors());
    }

    public void put(@NotNull Object key, @NotNull Object value) {
        values.put(key, value);
        Color color = colors.remove(key);
        if (color != null) {
            color.dispose();
        }
    }

    @Nullable
    public Object get(@NotNull Object key) {
        return values.get(key);
    }

    // the color for the key, or null if the map has no color for it
    @Nullable
    public Color getColor(@NotNull Object key) {
        Object value = values.get(key);
        if (value instanceof Integer) {
            return display.getSystemColor((Integer) value);
        }
        ColorBlend rgb = value instanceof ColorBlend ? (ColorBlend) value
                : value instanceof String && ((String) value).startsWith("#") ? ColorBlend.parse((String) value)
                : null;
        if (rgb == null) {
            return null;
        }
        return colors.computeIfAbsent(key, k -> new Color(display, rgb.toRGB()));
    }

    private void disposeColors() {
        for (Color color : colors.values()) {
            color.dispose();
        }
        colors.clear();
    }
}
