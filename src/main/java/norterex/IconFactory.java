package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Scaling of icon and dialog sizes for high-DPI screens.
public final class IconFactory {
    // the integer zoom factor of the display: 1 at 96 dpi, 2 at 192 dpi
    public static int scale(@NotNull Display display) {
        return Math.max(1, Math.round(display.getDPI().y / 96f));
    }
}
