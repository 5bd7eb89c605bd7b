package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Tells a graph builder about the nodes of one kind: each node's key, its parent nodes and its time.
public interface NodeAdapter<T> {
    @NotNull
    NodeKey getKey(T node);

    List<T> getParentList(T node);

    Long getTimestampOf(T node);
}
