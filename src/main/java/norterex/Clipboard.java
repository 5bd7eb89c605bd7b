package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.jetbrains.annotations.NotNull;

// Screen metrics (scale, line height, monitor bounds) and the theme keys of the selection colors.
public final class Clipboard {
    // the theme key of the selection background of a text, with or without the focus
    @NotNull
    public static String selectionBackgroundKey(boolean focused) {
        return focused ? "styledText.selection.background" : "styledText.selection.background.unfocused";
    }

    // the theme key of the selection foreground of a text, with or without the focus
    @NotNull
    public static String selectionForegroundKey(boolean focused) {
        return focused ? "styledText.selection.foreground" : "styledText.selection.foreground.unfocused";
    }

    // puts the text on the system clipboard
    public static void setText(@NotNull String text, @NotNull Display display) {
        if (text.isEmpty()) {
            return;  // nothing to copy (commits without message): the clipboard refuses an empty text
        }
        org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(display);
        try {
            clipboard.setContents(new Object[]{text}, new org.eclipse.swt.dnd.Transfer[]{org.eclipse.swt.dnd.TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }

    // the integer zoom factor for sizes given at 96 dpi
    public static int getScaleFactor(@NotNull Control control) {
        return IconFactory.scale(control.getDisplay());
    }

    public static int scale(@NotNull Control control) {
        return IconFactory.scale(control.getDisplay());
    }

    // the average width of a character in the control's font
    public static int getCharWidth(@NotNull Control control) {
        GC gc = new GC(control);
        try {
            gc.setFont(control.getFont());
            return (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
        } finally {
            gc.dispose();
        }
    }

    // the height of a text line in the control's font
    public static int getLineHeight(@NotNull Control control) {
        GC gc = new GC(control);
        try {
            gc.setFont(control.getFont());
            return gc.getFontMetrics().getHeight();
        } finally {
            gc.dispose();
        }
    }

    @NotNull
    public static Rectangle getMonitorBounds(@NotNull Monitor monitor) {
        return monitor.getClientArea();
    }

    // theme key of the selection background, with or without focus
    @NotNull
    public static String getIcon(boolean focused) {
        return focused ? "table.selection.background.focused" : "table.selection.background";
    }

    // the system's selection background, with or without focus
    @NotNull
    public static ColorBlend getIcon(@NotNull Display display, boolean focused) {
        RGB rgb = display.getSystemColor(focused ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_LIGHT_SHADOW).getRGB();
        return new ColorBlend(rgb.red, rgb.green, rgb.blue);
    }

    // theme key of the row height of large lists
    @NotNull
    public static String getLargeIcon(boolean large) {
        return large ? "table.rowHeight.large" : "table.rowHeight";
    }

    // the zoom of the control's display in percent (100 at 96 dpi)
    public static int zoom(@NotNull Control control) {
        return Math.round(control.getDisplay().getDPI().y * 100f / 96f);
    }

    // puts the text on the system clipboard
    public static void copy(@NotNull String text, @NotNull org.eclipse.swt.widgets.Display display) {
        if (text.isEmpty()) {
            return;  // nothing to copy: the clipboard refuses an empty text
        }
        org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(display);
        try {
            clipboard.setContents(new Object[]{text}, new org.eclipse.swt.dnd.Transfer[]{org.eclipse.swt.dnd.TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }
}
