package norterex;

import org.jetbrains.annotations.NotNull;

// A node of a drawn commit graph: stands for one item (a commit) of the graph's rows.
public class GraphNode {
    private final Object item;

    public GraphNode(@NotNull Object item) {
        this.item = item;
    }

    // the commit item of the node
    @NotNull
    public Object getItem() {
        return item;
    }
}
