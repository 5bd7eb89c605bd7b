package norterex;

import java.util.ArrayList;
import java.util.List;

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

    // the nodes the node is linked to by a line of the graph: those of its commit's parents
    @NotNull
    public List getLinkedNodes() {
        List nodes = new ArrayList();
        if (item instanceof CommitItem) {
            for (Object parent : ((CommitItem) item).getParents()) {
                nodes.add(((CommitItem) parent).getNode());
            }
        }
        return nodes;
    }
}
