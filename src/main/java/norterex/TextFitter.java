/*
 * Shortens text to a pixel width in the GC's font by binary search for the longest prefix that
 * still fits with an ellipsis added.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

// Shortens a text with an ellipsis so that it fits a given width.
public final class TextFitter {
    public static final TextFitter INSTANCE = new TextFitter();

    private static final String ELLIPSIS = "\u2026";

    private TextFitter() {
    }

    @NotNull
    public String fit(@NotNull String text, int width, @NotNull GC gc) {
        if (gc.textExtent(text).x <= width) {
            return text;
        }
        int low = 0;
        int high = text.length();
        while (low < high) {
            // Rounding mid up makes low = mid advance; if even the ellipsis alone is too wide, low
            // ends at 0.
            int mid = (low + high + 1) / 2;
            if (gc.textExtent(text.substring(0, mid) + ELLIPSIS).x <= width) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return text.substring(0, low) + ELLIPSIS;
    }
}
