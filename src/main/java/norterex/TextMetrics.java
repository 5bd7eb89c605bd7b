package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Measures text in the font of a control.
public final class TextMetrics {
    // the average width of a character, in pixels
    public static int charWidth(@NotNull Control control) {
        GC gc = new GC(control);
        try {
            return (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
        } finally {
            gc.dispose();
        }
    }
}
