package norterex;

// Kind of change of a file between two commits (the log's file list).
public enum ChangeType3 {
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
    public static final ChangeType3 UNMODIFIED = UNCHANGED;
    public static final ChangeType3 MODE_MODIFIED = MODE_CHANGED;
    public static final ChangeType3 DELETED = REMOVED;

    private final int order;

    ChangeType3(int order) {
        this.order = order;
    }

    // position when sorting the file list by modification
    public int getOrder() {
        return order;
    }
}
