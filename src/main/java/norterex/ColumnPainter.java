package norterex;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

// Paints the rows of a tree table in columns: the label columns (author, date, ...) at the right, each as wide as
// its longest label among the visible rows, and the tree column in the width left.
public final class ColumnPainter {
    private static final int GAP = 8;

    private final List columns;
    private final ColumnBase treeColumn;
    private int[] widths;

    // columns: TextLabelRenderer label columns and the tree column, in the order shown
    public ColumnPainter(@NotNull List columns, @NotNull ColumnBase treeColumn) {
        this.columns = columns;
        this.treeColumn = treeColumn;
        this.widths = new int[columns.size()];
    }

    // measures the label columns for the visible rows; returns the width they take together
    public int paint(RowList rows, int width, int height, boolean hasFocus, GC gc, Display display, Event event) {
        int[] measured = new int[columns.size()];
        int total = 0;
        for (int i = 0; i < columns.size(); i++) {
            Object column = columns.get(i);
            if (column instanceof TextLabelRenderer) {
                measured[i] = ((TextLabelRenderer) column).measureLabels(rows, 0, hasFocus, gc, display, event).getWidth() + GAP;
                total += measured[i];
            }
        }
        widths = measured;
        return total;
    }

    public void paint(@NotNull CommitRow row, RowList range, int x, int y, int width, int height, boolean hasFocus,
                      boolean selected, boolean hovered, Color foreground, Color reverseColor, Color linkColor,
                      Color disabledColor, GC gc, Display display, Event event) {
        int right = x + width;
        for (int i = columns.size() - 1; i >= 0; i--) {
            Object column = columns.get(i);
            if (column instanceof TextLabelRenderer) {
                right -= widths[i];
                ((TextLabelRenderer) column).paintLabel((CommitNode) row, range, 0, right, y, widths[i] - GAP, height, 1,
                        selected, hovered, false, disabledColor, linkColor, gc, display, event);
            }
        }
        treeColumn.paint((RepoNode) row, x, y, right - x, height, gc, foreground, linkColor, display, event);
    }

    // the tool tip of a row: its message, author and date
    public void onHover(@NotNull CommitRow row, int index, @NotNull RichText text) {
        String message = row.getMessage();
        if (message != null) {
            text.appendBold(message);
            text.appendLineBreaks(1);
        }
        Tag author = row.getTag();
        if (author != null) {
            text.append(author.getName() + (author.getDescription() != null ? " <" + author.getDescription() + ">" : ""));
            Date date = author.getDate();
            if (date != null) {
                text.appendLineBreaks(1);
                text.append(DateFormat.getDateTimeInstance().format(date));
            }
            text.appendLineBreaks(1);
        }
        text.append(row.getCommitId().getHash());
    }
}
