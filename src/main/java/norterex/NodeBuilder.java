package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Builds the commit graph from the commits walked children first: keeps the nodes in order and links them to their parents.
public class NodeBuilder {
    private final List nodes = new ArrayList();
    private final Map created = new HashMap();
    private boolean truncated;

    // adds the node with its parents; true when the graph changed
    public boolean processNode(@NotNull CommitItem node, @NotNull GitObjectId[] parents, @NotNull CancellationToken cancellation) {
        nodes.add(node);
        for (GitObjectId parent : parents) {
            if (cancellation.isCancelled()) {
                truncated = true;
                break;
            }
            node.addParent(createNode(parent));
        }
        return true;
    }

    // the node for a parent commit not walked yet
    @NotNull
    protected CommitItem createNode(@NotNull GitObjectId id) {
        return (CommitItem) created.computeIfAbsent(id, key -> CommitItem.create((GitObjectId) key, true, false, false));
    }

    // the nodes in walk order, as a new list (the graph builder adds its pseudo nodes to it)
    @NotNull
    public List getNodes() {
        return new ArrayList(nodes);
    }

    public int size() {
        return nodes.size();
    }

    // the graph misses parents of its nodes
    public boolean isTruncated() {
        return truncated;
    }

    protected void setTruncated() {
        truncated = true;
    }

    // the branches and tags (BranchItem) at the nodes
    @NotNull
    public Set getBranchItems() {
        Set items = new LinkedHashSet();
        for (Object node : nodes) {
            items.addAll(((CommitItem) node).getRefs());
        }
        return items;
    }
}
