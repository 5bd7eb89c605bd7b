package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Paints the rows of a graph table into their cells; reads the neighbouring rows from the table's data source.
public abstract class RowRenderer extends GraphRenderer {
    private GraphCanvas.RowSource dataSource;

    // the rows of the table, in the order shown
    public void setDataSource(@NotNull GraphCanvas.RowSource rows) {
        this.dataSource = rows;
    }

    // the number of rows of the table (0 before the renderer got its data source)
    protected int getRowCount() {
        return dataSource != null ? dataSource.getRowCount() : 0;
    }

    // the row shown at index, null outside the rows
    @Nullable
    protected Object getRow(int index) {
        return dataSource != null ? dataSource.getRow(index) : null;
    }

    // paints the row shown at index into the bounds of its cell
    public abstract void paint(@NotNull GC gc, @NotNull Object row, int index, @NotNull Rectangle bounds);
}
