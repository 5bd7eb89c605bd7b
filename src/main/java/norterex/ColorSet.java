package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

// The row backgrounds of a graph table from the theme: the normal and the highlighted one.
final class ColorSet extends ThemeColors {
    ColorSet(Display display) {
        super(display);
    }

    Color getNormal() {
        return ColorLoader.load(BACKGROUND, display);
    }

    Color getHighlight() {
        return ColorLoader.load(HIGHLIGHT, display);
    }

    void dispose() {
        release(this);
    }
}
