package norterex;

import org.jetbrains.annotations.NotNull;

// A line of the commit graph from a commit (the child) to one of its parents.
public class Connector {
    @NotNull
    private final GraphCommit from;
    @NotNull
    private final GraphCommit to;

    public Connector(@NotNull GraphCommit from, @NotNull GraphCommit to) {
        this.from = from;
        this.to = to;
    }

    // the child's end
    @NotNull
    public GraphCommit getFrom() {
        return from;
    }

    // the parent's end
    @NotNull
    public GraphCommit getTo() {
        return to;
    }
}
