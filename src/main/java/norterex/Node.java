/*
 * A directory node of a tree: it holds the child list inherited from NamedTreeNode, file entries
 * and optional NodeData. The path and toString are derived by walking up through the parents.
 * isSubmodule compares the model node of this node's data with its parent's. visit does a
 * depth-first walk, with a callback before the children that controls the walk and one after them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A directory node of the working-tree model: named child nodes, file entries and the node's data.
public final class Node extends NamedTreeNode<Node> {
    private final List<EntryInfo> entries = new ArrayList<>();
    private NodeData data;

    public Node(@Nullable Node parent, @NotNull String name) {
        super(parent, name);
    }

    // the path of the node from the root of the tree
    @NotNull
    public RepoPath getPath() {
        // Recurses up to the root on every call. For example, root gives ROOT, "src" under root
        // gives resolve(ROOT, "src"), and "main" below that resolves onto that path.
        return parent == null ? RepoPath.ROOT : RepoPath.resolve(parent.getPath(), name);
    }

    public boolean hasData() {
        return data != null;
    }

    public NodeData getData() {
        return data;
    }

    public void setData(NodeData data) {
        this.data = data;
    }

    // A node owning another model node than its parent is the root of a (sub)repository.
    public boolean isSubmodule() {
        if (data == null) {
            return false;
        }
        // A root node with data, or a node whose parent has no data, also counts. The model nodes
        // are compared by identity.
        return parent == null || !parent.hasData() || parent.getData().getModelNode() != data.getModelNode();
    }

    @Nullable
    public Node getChild(@NotNull String childName) {
        // Linear search that returns the first child with that name.
        for (Node child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    public void removeChild(@NotNull Node child) {
        children.remove(child);
    }

    @NotNull
    public List<EntryInfo> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public void removeEntry(@NotNull EntryInfo entry) {
        entries.remove(entry);
    }

    @Nullable
    public EntryInfo findEntry(@NotNull String entryName) {
        for (EntryInfo entry : entries) {
            if (entry.getName().equals(entryName)) {
                return entry;
            }
        }
        return null;
    }

    // Depth-first visit; with sorted, children are visited in name order.
    public void visit(@NotNull NodeVisitor visitor, boolean sorted) {
        VisitContext context = new VisitContext(this);
        VisitResult result = visitor.preVisit(context);
        // SKIP returns without calling postVisit. Any result other than SKIP and RECURSE leaves
        // out the children but still calls postVisit.
        if (result == VisitResult.SKIP) {
            return;
        }
        if (result == VisitResult.RECURSE) {
            // The children are copied first, so the visitor may add or remove children during the
            // walk.
            List<Node> list = new ArrayList<>(children);
            if (sorted) {
                // String.compareTo is case-sensitive, so "B" sorts before "a".
                list.sort((a, b) -> a.name.compareTo(b.name));
            }
            for (Node child : list) {
                // Skips a child that was removed from this node earlier in the walk.
                if (child.parent == this && children.contains(child)) {
                    child.visit(visitor, sorted);
                }
            }
        }
        visitor.postVisit(context);
    }

    @Override
    public String toString() {
        // Joins names from the root with "/": root "r" with child "a" gives "r/a".
        return parent == null ? name : parent + "/" + name;
    }
}
