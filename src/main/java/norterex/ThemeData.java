package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What a theme keeps on the widgets it colors (in their data): the style a widget was flagged with, its own
// colors before the theme changed them, its focus listener; and the color theme of a display.
public final class ThemeData {
    private static final String STYLE = WidgetStyles.DATA_KEY; // set by WidgetStyles.setStyleClass
    private static final String OWN_BACKGROUND = "norterex.theme.background";
    private static final String OWN_FOREGROUND = "norterex.theme.foreground";
    private static final String FOCUS_LISTENER = "norterex.theme.focusListener";
    private static final String THEME = "norterex.theme";

    // the style the widget was flagged with (e.g. "own", "no-selection"), null if none
    @Nullable
    public static String getStyle(@NotNull Widget widget) {
        return (String) widget.getData(STYLE);
    }

    public static void setBackground(@NotNull Color color, @NotNull Control control) {
        if (control.getData(OWN_BACKGROUND) == null) {
            control.setData(OWN_BACKGROUND, new Color[]{control.getBackground()});
        }
        control.setBackground(color);
    }

    public static void setForeground(@NotNull Color color, @NotNull Control control) {
        if (control.getData(OWN_FOREGROUND) == null) {
            control.setData(OWN_FOREGROUND, new Color[]{control.getForeground()});
        }
        control.setForeground(color);
    }

    // gives the control back the background it had before the theme colored it
    public static void resetBackground(@NotNull Control control) {
        Color[] own = (Color[]) control.getData(OWN_BACKGROUND);
        if (own != null) {
            control.setBackground(own[0]);
            control.setData(OWN_BACKGROUND, null);
        }
    }

    public static void resetForeground(@NotNull Control control) {
        Color[] own = (Color[]) control.getData(OWN_FOREGROUND);
        if (own != null) {
            control.setForeground(own[0]);
            control.setData(OWN_FOREGROUND, null);
        }
    }

    @Nullable
    public static Listener getFocusListener(@NotNull Widget widget) {
        return (Listener) widget.getData(FOCUS_LISTENER);
    }

    public static void setFocusListener(@NotNull Widget widget, @Nullable Listener listener) {
        widget.setData(FOCUS_LISTENER, listener);
    }

    // the color theme attached to the display, null to detach it
    public static void setThemeColors(@NotNull Display display, @Nullable ColorTheme theme) {
        display.setData(THEME, theme);
    }
}
