package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

// The colors of the blame window's text panes (created for the window, disposed with it): text, headers, highlighted
// lines, inserted/deleted/modified lines and the selection.
public final class BlameColors {
    private final Color[] colors;

    public BlameColors(Color background, Color foreground, Color lineNumber, Color headerBackground, Color headerForeground,
                       Color separator, Color highlight, Color highlightLight, Color highlightDark,
                       Color insertedBackground, Color insertedBorder, Color insertedForeground,
                       Color deletedBackground, Color deletedBorder, Color deletedForeground,
                       Color modifiedBackground, Color modifiedBorder, Color modifiedForeground,
                       Color selectionBackground, Color selectionForeground, Color inactiveSelectionForeground, Color defaultColor) {
        colors = new Color[]{background, foreground, lineNumber, headerBackground, headerForeground, separator, highlight,
                highlightLight, highlightDark, insertedBackground, insertedBorder, insertedForeground, deletedBackground,
                deletedBorder, deletedForeground, modifiedBackground, modifiedBorder, modifiedForeground, selectionBackground,
                selectionForeground, inactiveSelectionForeground, defaultColor};
    }

    @NotNull
    public Color getBackground() {
        return colors[0];
    }

    @NotNull
    public Color getForeground() {
        return colors[1];
    }

    @NotNull
    public Color getLineNumberColor() {
        return colors[2];
    }

    // the background of the lines of the selected line's commit
    @NotNull
    public Color getHighlight() {
        return colors[6];
    }

    // the background of the origin candidate's lines
    @NotNull
    public Color getModifiedBackground() {
        return colors[15];
    }

    public void dispose() {
        for (Color color : colors) {
            if (color != null && !color.isDisposed()) {
                color.dispose();
            }
        }
    }
}
