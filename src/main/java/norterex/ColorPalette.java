/*
 * Creates one SWT color per lane triple and three marker colors for the display up front, hands
 * them out unchanged, and frees exactly those nine colors in dispose. The default and background
 * colors are the display's system colors, so dispose does not release them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// The colors of the commit graph lanes for a display.
public final class ColorPalette {
    /**
     * Each row is a red, green and blue triple from 0 to 255; adding a row adds a lane color that
     * the constructor creates and dispose also frees.
     */
    private static final int[][] LANES = {
        {0x1f, 0x77, 0xb4}, {0x2c, 0xa0, 0x2c}, {0x94, 0x67, 0xbd}, {0xff, 0x7f, 0x0e}, {0x17, 0xbe, 0xcf}, {0x8c, 0x56, 0x4b}
    };

    private final Display display;
    private final List<Color> laneColors;
    private final Color headColor;
    private final Color multipleColor;
    private final Color canonicalColor;

    public ColorPalette(@NotNull Display display) {
        this.display = display;
        List<Color> lanes = new ArrayList<>();
        for (int[] rgb : LANES) {
            lanes.add(new Color(display, rgb[0], rgb[1], rgb[2]));
        }
        // Kept read-only so callers cannot change the set of colors this palette owns and
        // disposes.
        this.laneColors = Collections.unmodifiableList(lanes);
        this.headColor = new Color(display, 0xd6, 0x27, 0x28);
        this.multipleColor = new Color(display, 0x60, 0x60, 0x60);
        this.canonicalColor = new Color(display, 0xa0, 0xa0, 0xa0);
    }

    @NotNull
    public List laneColors() {
        return laneColors;
    }

    public Color headColor() {
        return headColor;
    }

    public Color multipleColor() {
        return multipleColor;
    }

    public Color canonicalColor() {
        return canonicalColor;
    }

    // the color of commits not on any colored lane
    public Color defaultColor() {
        // System colors belong to the display; they are never disposed here, and callers must not
        // dispose them either.
        return display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    }

    public Color getBackgroundColor() {
        return display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }

    // releases the colors created for this palette
    public void dispose() {
        for (Color color : laneColors) {
            color.dispose();
        }
        headColor.dispose();
        multipleColor.dispose();
        canonicalColor.dispose();
    }
}
