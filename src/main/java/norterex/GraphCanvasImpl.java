/*
 * Hands the drawing of a table's graph rows to a CellPainter. An EraseItem listener strips the
 * foreground flag so that PaintItem paints column 0 of each GraphRow item. Mouse move and exit
 * events keep hoveredIndex, which paintItem passes to the painter as the hover flag. The painter
 * also supplies the hover tool tip and each row's accessible name. Painting the top visible row
 * first draws the graph of the whole visible range through paintRows, then that row's cell.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

// A GraphCanvas whose rows a CellPainter draws; the row under the mouse is shown hovered and gets the painter's tool tip.
public final class GraphCanvasImpl extends GraphCanvas {
    private final CellPainter painter;
    /**
     * -1 means no row is hovered; it is compared with each painted row's index in paintItem.
     */
    private int hoveredIndex = -1;

    public GraphCanvasImpl(@NotNull Composite parent, @NotNull CellPainter painter) {
        super(parent, SWT.NONE);
        this.painter = painter;
        Table table = (Table) getControl();
        // Clearing SWT.FOREGROUND stops the table from drawing the item's own text and image while
        // it still draws background and selection, so the PaintItem listener below draws the whole
        // foreground.
        table.addListener(SWT.EraseItem, event -> event.detail &= ~SWT.FOREGROUND);
        table.addListener(SWT.PaintItem, this::paintItem);
        // indexAt yields -1 past the last row, so moving below the rows clears the hover just as
        // leaving the table does.
        table.addListener(SWT.MouseMove, event -> setHovered(indexAt(event.y)));
        table.addListener(SWT.MouseExit, event -> setHovered(-1));
        table.addListener(SWT.MouseHover, event -> {
            int index = indexAt(event.y);
            Object row = getDataSource().getRow(index);
            // The text stays empty unless the row is a GraphRow and the painter adds to it; an
            // empty text sets the tool tip to null, which removes it.
            RichText text = new RichText();
            if (row instanceof GraphRow) {
                painter.onHover((GraphRow) row, index, text);
            }
            table.setToolTipText(text.getText().isEmpty() ? null : text.getText());
        });
        table.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(AccessibleEvent e) {
                // The accessible child id is used directly as the row index of the data source.
                Object row = getDataSource().getRow(e.childID);
                if (row instanceof GraphRow) {
                    StringBuilder text = new StringBuilder();
                    painter.appendAccessibleText((GraphRow) row, text);
                    e.result = text.toString();
                }
            }
        });
    }

    private int indexAt(int y) {
        Table table = (Table) getControl();
        // Rows are found by arithmetic, not by hit testing: with top index 10, header 20 and item
        // height 18, y = 65 gives 10 + 45 / 18 = 12; Math.max keeps a zero item height from
        // dividing by zero.
        int index = table.getTopIndex() + (y - table.getHeaderHeight()) / Math.max(1, table.getItemHeight());
        // Indexes at or beyond the row count become -1, the same value used for no hover.
        return index < getDataSource().getRowCount() ? index : -1;
    }

    private void setHovered(int index) {
        // Redraws only when the hovered row changes, not on every mouse move within the same row.
        if (hoveredIndex != index) {
            hoveredIndex = index;
            getControl().redraw();
        }
    }

    // the rows from the top row to the last visible one
    private RowList visibleRows() {
        Table table = (Table) getControl();
        int first = table.getTopIndex();
        // The range counts the rows that fit in the client area, including a partly shown last
        // one, capped at the last row: top 10, height 180 and item height 18 give 20, or rowCount
        // - 1 if that is smaller.
        int last = Math.min(getDataSource().getRowCount() - 1, first + table.getClientArea().height / Math.max(1, table.getItemHeight()));
        return new RowList() {
            @Override
            public int getFirstIndex() {
                return first;
            }

            @Override
            public int getLastIndex() {
                return last;
            }

            @Override
            public GraphRow getRow(int index) {
                Object row = getDataSource().getRow(index);
                // Rows that are not GraphRow come back as null, so the painter must allow null
                // rows in the range.
                return row instanceof GraphRow ? (GraphRow) row : null;
            }

            @Override
            public int getCount() {
                return last - first + 1;
            }
        };
    }

    private void paintItem(Event event) {
        Table table = (Table) getControl();
        TableItem item = (TableItem) event.item;
        // Only the first column of graph rows is painted here; other items and columns keep
        // whatever the table drew.
        if (!(item.getData() instanceof GraphRow) || event.index != 0) {
            return;
        }
        int index = table.indexOf(item);
        Display display = table.getDisplay();
        RowList visible = visibleRows();
        int width = table.getClientArea().width;
        boolean focused = table.isFocusControl();
        // The graph of the whole visible range is painted in one call, and only while the top
        // visible row is being painted, before its own cell.
        if (index == visible.getFirstIndex()) {
            painter.paintRows(visible, width, event.height, focused, event.gc, display, event);
        }
        boolean selected = (event.detail & SWT.SELECTED) != 0;
        // Selection text color is used only when the row is selected and the table has focus;
        // otherwise the table's foreground color.
        Color text = selected && focused ? display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT) : table.getForeground();
        // The cell reaches from the item's x to the client area's right edge, so width - event.x
        // is its width.
        painter.paintCell((GraphRow) item.getData(), visible, event.x, event.y, width - event.x, event.height, focused,
                selected && focused, index == hoveredIndex, text, display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW),
                display.getSystemColor(SWT.COLOR_LINK_FOREGROUND), display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW),
                event.gc, display, event);
    }
}
