package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The node being visited, with access to its children and entries; changes apply to the node.
public final class VisitContext {
    private Node node;

    public VisitContext(@NotNull Node node) {
        this.node = node;
    }

    @NotNull
    public Node getNode() {
        return node;
    }

    // the node postVisit is told about (and changes apply to)
    public void setNode(@NotNull Node node) {
        this.node = node;
    }

    // copies, so that the visitor may drop children or entries while iterating
    @NotNull
    public List getChildNodes() {
        return new ArrayList<>(node.getChildren());
    }

    @NotNull
    public List getEntries() {
        return new ArrayList<>(node.getEntries());
    }

    @Nullable
    public Node getChildByName(@NotNull String name) {
        return node.getChild(name);
    }

    public void dropChild(@NotNull Node child) {
        node.removeChild(child);
    }

    public void dropEntry(@NotNull EntryInfo entry) {
        node.removeEntry(entry);
    }

    public void clearChildren() {
        for (Node child : new ArrayList<>(node.getChildren())) {
            node.removeChild(child);
        }
    }

    public void clearEntries() {
        for (EntryInfo entry : new ArrayList<>(node.getEntries())) {
            node.removeEntry(entry);
        }
    }
}
