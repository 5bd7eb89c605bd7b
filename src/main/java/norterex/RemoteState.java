package norterex;

// When a repository's remotes were last polled and fetched, and whether the last poll found new commits.
public final class RemoteState {
    private long lastPoll;
    private long lastFetch;
    private boolean changes;

    public synchronized long getLastPoll() {
        return lastPoll;
    }

    public synchronized void setLastPoll(long lastPoll) {
        this.lastPoll = lastPoll;
    }

    public synchronized long getLastFetch() {
        return lastFetch;
    }

    public synchronized void setLastFetch(long lastFetch) {
        this.lastFetch = lastFetch;
    }

    public synchronized boolean hasChanges() {
        return changes;
    }

    public synchronized void setChanges(boolean changes) {
        this.changes = changes;
    }
}
