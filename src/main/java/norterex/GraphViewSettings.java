package norterex;

// Settings of the log graph view.
public final class GraphViewSettings {

    // Default of the "log.graph.alternatingRowBackgrounds" property: rows of the graph alternate their background.
    public static final boolean alternatingRowBackgrounds = true;
}
