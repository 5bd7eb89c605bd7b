package norterex;

// Kind of change of a file between two commits (the log's file list).
public enum FileChangeType {
    NONE(0),
    UNCHANGED(1),
    MODIFIED(3),
    MODE_CHANGED(4),
    ADDED(6),
    REMOVED(7),
    RENAMED(9),
    RENAMED_MODIFIED(10),
    COPIED(11),
    // a submodule whose commit changed (shown with a submodule summary)
    SIMPLE(12),
    // the entry of a parent diverged (no fast-forward possible)
    DIVERGED(13);

    // the names the file list's Modification column reads for the kinds the tree walkers report
    public static final FileChangeType UNMODIFIED = UNCHANGED;
    public static final FileChangeType MODE_MODIFIED = MODE_CHANGED;
    public static final FileChangeType DELETED = REMOVED;

    private final int order;

    FileChangeType(int order) {
        this.order = order;
    }

    // position when sorting the file list by modification
    public int getOrder() {
        return order;
    }
}
