package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

// A graph color model that also colors the table: the background of each row and the text of its cells.
public interface RowColorModel extends GraphColorModel {
    void dispose();

    // sets the row's background; row: the pair of nodes the row shows, links: the nodes it is linked to
    void paintRow(Pair row, List links, boolean selected, boolean isUserControl, PaintStyle style);

    // the text color of the node's cell in the column (by title)
    @NotNull
    Color getColor(@NotNull GraphNode node, @NotNull String column, boolean selected);

    @NotNull
    Color getColor(@NotNull GraphNode node, boolean selected);

    // the background of the node's row
    @NotNull
    Color getColor(@NotNull GraphNode node, boolean selected, boolean isUserControl);

    // the text color of rows without node
    @NotNull
    Color getColor(boolean selected);

    @NotNull
    Color getBackground();
}
