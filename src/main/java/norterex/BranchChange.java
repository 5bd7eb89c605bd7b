package norterex;

// Tells that the branches a repository watcher reports (e.g. pull request branches) changed.
public final class BranchChange {
    public BranchChange() {
    }
}
