package norterex;

// A built commit graph: how many commits it holds and the time before which commits were cut off.
public class GraphResult {
    private final int commitCount;

    public GraphResult(int commitCount) {
        this.commitCount = commitCount;
    }

    // no commits, nothing cut off
    public static GraphResult empty() {
        return new GraphResult(0);
    }

    public int getCommitCount() {
        return commitCount;
    }
}
