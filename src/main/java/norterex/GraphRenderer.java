package norterex;

// Paints the commit graph column of the log; subclasses draw labels beside the graph.
public abstract class GraphRenderer {
}
