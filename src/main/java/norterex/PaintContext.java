package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What a row of the commit graph is painted for: the item of the row being painted and the graph node of the
// current (selected) row, against which links between rows are shown.
public class PaintContext {
    @NotNull
    private final Object currentItem;
    @Nullable
    private final GraphNode currentNode;

    public PaintContext(@NotNull Object currentItem, @Nullable GraphNode currentNode) {
        this.currentItem = currentItem;
        this.currentNode = currentNode;
    }

    @NotNull
    public Object getCurrentItem() {
        return currentItem;
    }

    @Nullable
    public GraphNode getCurrentNode() {
        return currentNode;
    }
}
