package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An edge end of the commit graph: at a vertex, leading to the node of the key; the peer is the other end.
public final class GraphEdge {
    private final GraphVertex vertex;
    private final NodeKey key;
    private final Slot slot = new Slot();
    private GraphEdge peer;

    public GraphEdge(@NotNull GraphVertex vertex, @NotNull NodeKey key) {
        this.vertex = vertex;
        this.key = key;
        vertex.addEdge(this);
    }

    // connects two edge ends
    public static void link(@NotNull GraphEdge first, @NotNull GraphEdge second) {
        first.peer = second;
        second.peer = first;
    }

    @NotNull
    public GraphVertex getVertex() {
        return vertex;
    }

    @NotNull
    public NodeKey getKey() {
        return key;
    }

    @Nullable
    public GraphEdge getPeer() {
        return peer;
    }

    // the lane (color) assigned to the edge
    @NotNull
    public Slot getSlot() {
        return slot;
    }

    public static final class Slot {
        private Object value;

        @Nullable
        public Object getValue() {
            return value;
        }

        public void setValue(@Nullable Object value) {
            this.value = value;
        }
    }
}
