/*
 * Creates a small and a bold header font from the display's system font, hands the display to
 * Resolver and registers both fonts' disposal with the display. A getter called before init
 * creates the fonts from Resolver's display.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Fonts shared by the whole UI; created once for the display and disposed with it.
public final class DisplayResources {
    private static Font smallFont;
    private static Font headerFont;

    public static void init(@NotNull Display display) {
        Resolver.setDisplay(display);
        FontData[] system = display.getSystemFont().getFontData();
        smallFont = new Font(display, derive(system, -1, SWT.NONE));
        headerFont = new Font(display, derive(system, 2, SWT.BOLD));
        display.disposeExec(() -> {
            smallFont.dispose();
            headerFont.dispose();
        });
    }

    @NotNull
    public static Font getSmallFont() {
        if (smallFont == null) {
            init(Resolver.getDisplay());
        }
        return smallFont;
    }

    @NotNull
    public static Font getHeaderFont() {
        if (headerFont == null) {
            init(Resolver.getDisplay());
        }
        return headerFont;
    }

    /**
     * Each font data keeps its name, shifts its height by the delta but not below 6, and adds the
     * style bits. A 9-point system font gives a small font of 8 and a bold header of 11.
     */
    private static FontData[] derive(FontData[] base, int heightDelta, int style) {
        FontData[] result = new FontData[base.length];
        for (int i = 0; i < base.length; i++) {
            result[i] = new FontData(base[i].getName(), Math.max(6, base[i].getHeight() + heightDelta), base[i].getStyle() | style);
        }
        return result;
    }
}
