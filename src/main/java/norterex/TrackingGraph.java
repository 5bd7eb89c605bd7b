package norterex;

// Summary of a branch's tracking: commits ahead of and behind its upstream, and whether a commit is outgoing.
public final class TrackingGraph {
    private final int ahead;
    private final int behind;
    private final boolean outgoing;

    public TrackingGraph(int ahead, int behind, boolean outgoing) {
        this.ahead = ahead;
        this.behind = behind;
        this.outgoing = outgoing;
    }

    public int getAhead() {
        return ahead;
    }

    public int getBehind() {
        return behind;
    }

    // The commit is not yet in the upstream branch (it would be pushed).
    public boolean isOutgoing() {
        return outgoing;
    }

    @Override
    public String toString() {
        return "ahead " + ahead + ", behind " + behind + (outgoing ? ", outgoing" : "");
    }
}
