/*
 * Paints one row of a tree column: an expander mark at the left when the row has children, the
 * comment count right-aligned in the link color when it has comments, and the subclass text in the
 * space between. attach must run before paint, because indent stays 0 until then and the text
 * would overlap the mark. Children and comments come from the two lookups given to the
 * constructor.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The tree column of a table: a row with children gets an expander mark, one with comments their count at the end;
// subclasses draw the row's text in what is left.
public abstract class ColumnBase {
    private static final String EXPANDER = "\u25be";

    private final PathRowChildren children;
    private final PathRowComments comments;
    private int indent;

    protected ColumnBase(@NotNull PathRowChildren children, @NotNull PathRowComments comments, @NotNull ColumnConfig config) {
        this.children = children;
        this.comments = comments;
    }

    @NotNull
    public abstract ColumnModel getModel();

    protected abstract void drawText(RepoNode node, int x, int y, int width, int height, GC gc, Color foreground,
                                     Color linkColor, Display display, PaintArea paintArea, PaintOptions options, Event event);

    @Nullable
    protected List childrenOf(RepoNode node) {
        return children.childrenOf(node);
    }

    // takes the indentation of the tree marks from the control's font
    public void attach(@NotNull Control control) {
        GC gc = new GC(control);
        try {
            // The indent is the mark's width plus 4 pixels of gap; with a mark 10 pixels wide, the
            // text starts 14 pixels in.
            indent = gc.textExtent(EXPANDER).x + 4;
        } finally {
            gc.dispose();
        }
    }

    public void paint(@NotNull RepoNode node, int x, int y, int width, int height, @NotNull GC gc, Color foreground,
                      Color linkColor, Display display, Event event) {
        // A null child list and an empty one both mean that no mark is drawn.
        List rowChildren = childrenOf(node);
        if (rowChildren != null && !rowChildren.isEmpty()) {
            gc.setForeground(foreground);
            gc.drawText(EXPANDER, x, y, true);
        }
        // The indent is reserved on every row, marked or not, so the texts of rows with and
        // without children line up.
        int textWidth = width - indent;
        List rowComments = comments.commentsOf(node);
        if (rowComments != null && !rowComments.isEmpty()) {
            // Example: 3 comments give " (3)"; if that measures 20 pixels in a 200-pixel column
            // with indent 14, it is drawn at x + 180 and the text gets 200 - 14 - 20 = 166 pixels.
            String count = " (" + rowComments.size() + ")";
            int countWidth = gc.textExtent(count).x;
            gc.setForeground(linkColor);
            gc.drawText(count, x + width - countWidth, y, true);
            textWidth -= countWidth;
        }
        drawText(node, x + indent, y, textWidth, height, gc, foreground, linkColor, display,
                new PaintArea(), new PaintOptions(), event);
    }
}
