package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

// Paints the rows of a GraphCanvasImpl: first the visible range is prepared (paintRows), then each row's cell.
public interface CellPainter {
    // prepares painting the visible rows (e.g. measures the label columns); returns the width the labels take
    int paintRows(RowList range, int width, int height, boolean hasFocus, GC gc, Display display, Event event);

    void paintCell(GraphRow row, RowList range, int x, int y, int width, int height, boolean hasFocus,
                   boolean rowHasFocus, boolean hovered, Color bgColor, Color bgReverseColor,
                   Color linkColor, Color disabledColor, GC gc, Display display, Event event);

    // the tool tip of the row; index: the row's index in the table
    void onHover(@NotNull GraphRow row, int index, @NotNull RichText textBuilder);

    void appendAccessibleText(@NotNull GraphRow row, StringBuilder stringBuilder);
}
