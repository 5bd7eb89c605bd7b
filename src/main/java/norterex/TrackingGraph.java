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

    @Override
    public String toString() {
        return "ahead " + ahead + ", behind " + behind + (outgoing ? ", outgoing" : "");
    }
}
