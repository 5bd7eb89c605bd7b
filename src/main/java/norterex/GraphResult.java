package norterex;

// A built commit graph: how many commits it holds and the time before which commits were cut off.
public class GraphResult {
    private final int commitCount;
    private final long cutoff;

    public GraphResult(int commitCount, long cutoff) {
        this.commitCount = commitCount;
        this.cutoff = cutoff;
    }

    // no commits, nothing cut off
    public static GraphResult empty() {
        return new GraphResult(0, Long.MAX_VALUE);
    }

    public int getCommitCount() {
        return commitCount;
    }
}
