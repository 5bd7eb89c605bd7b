package norterex;

// A built commit graph: how many commits it holds and the time before which commits were cut off.
public class GraphResult {
    private final int commitCount;

    public GraphResult(int commitCount, long cutoff) {
        this.commitCount = commitCount;
    }

    // no commits, nothing cut off
    public static GraphResult empty() {
        return new GraphResult(0, Long.MAX_VALUE);
    }

    public int getCommitCount() {
        return commitCount;
    }
}
