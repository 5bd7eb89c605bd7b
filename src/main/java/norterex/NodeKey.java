package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// The end of a graph edge: the item (parent commit) the edge leads to.
public class NodeKey {
    @NotNull
    private final Object item;

    public NodeKey(@NotNull Object item) {
        this.item = item;
    }

    @NotNull
    public Object getItem() {
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NodeKey && Objects.equals(item, ((NodeKey) o).item);
    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }
}
