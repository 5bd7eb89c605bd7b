package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Resolves style keys to colors: the style maps of the control and its parents, the installed application
// style map, then the bundled theme (norterex-light/dark-theme.properties, "key=#RRGGBB"), then the fallback style.
public final class ColorLoader {
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.styles");

    private static Properties lightTheme;
    private static Properties darkTheme;
    private static StyleMap themeColors;
    private static Properties colorsTheme; // the theme themeColors were read from

    // the color for the key; the widget foreground if nothing defines it
    @NotNull
    public static Color load(@NotNull String key, @NotNull Display display) {
        Color color = find(key, display);
        return color != null ? color : display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    }

    @Nullable
    static Color find(@NotNull String key, @NotNull Control control) {
        for (Control c = control; c != null; c = c.getParent()) {
            StyleMap map = (StyleMap) c.getData(StyleMap.DATA_KEY);
            Color color = map != null ? map.getColor(key) : null;
            if (color != null) {
                return color;
            }
        }
        return find(key, control.getDisplay());
    }

    @Nullable
    static Color find(@NotNull String key, @NotNull Display display) {
        Color color = findDefined(key, display);
        if (color != null) {
            return color;
        }
        StyleKey fallback = StyleSetup.getFallback();
        return fallback != null && !fallback.getName().equals(key) ? findDefined(fallback.getName(), display) : null;
    }

    @Nullable
    private static Color findDefined(String key, Display display) {
        StyleMap styles = StyleManager.getStyles();
        Color color = styles != null ? styles.getColor(key) : null;
        if (color != null) {
            return color;
        }
        Properties theme = theme();
        String value = key.startsWith("#") ? key : theme.getProperty(key);
        if (value == null) {
            return null;
        }
        synchronized (ColorLoader.class) {
            if (themeColors == null || colorsTheme != theme) { // another theme chosen: its colors (the old stay for the views showing them)
                themeColors = new StyleMap(display);
                colorsTheme = theme;
            }
            if (themeColors.get(key) == null) {
                themeColors.put(key, value.trim());
            }
            return themeColors.getColor(key);
        }
    }

    // the theme chosen in Preferences > Themes, else the bundled theme matching the system's light or dark appearance
    private static synchronized Properties theme() {
        com.miratra.norterex.AppSettings settings = AppGlobals.getAppSettings();
        if (settings != null && settings.getThemeManager().getTheme() != null) {
            return settings.getThemeManager().getTheme();
        }
        if (Display.isSystemDarkTheme()) {
            if (darkTheme == null) {
                darkTheme = read("/norterex-dark-theme.properties");
            }
            return darkTheme;
        }
        if (lightTheme == null) {
            lightTheme = read("/norterex-light-theme.properties");
        }
        return lightTheme;
    }

    private static Properties read(String resource) {
        Properties properties = new Properties();
        try (InputStream in = ColorLoader.class.getResourceAsStream(resource)) {
            if (in != null) {
                properties.load(in);
            } else {
                log.warn("theme resource " + resource + " not found");
            }
        } catch (IOException e) {
            log.warn("cannot read " + resource, e);
        }
        return properties;
    }
}
