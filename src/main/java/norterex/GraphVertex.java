package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// A vertex of the commit graph: the row item with its incoming and outgoing edges.
public final class GraphVertex {
    private final Object item;
    private final List<GraphEdge> edges = new ArrayList<>();

    public GraphVertex(@NotNull Object item) {
        this.item = item;
    }

    @NotNull
    public Object getItem() {
        return item;
    }

    @NotNull
    public List<GraphEdge> getEdges() {
        return Collections.unmodifiableList(edges);
    }

    void addEdge(@NotNull GraphEdge edge) {
        edges.add(edge);
    }
}
