package norterex;

// Kind of change of a file between two commits (the log's file list).
public enum ChangeType3 {
    NONE(0),
    UNCHANGED(1),
    UNMODIFIED(2),
    MODIFIED(3),
    MODE_CHANGED(4),
    MODE_MODIFIED(5),
    ADDED(6),
    REMOVED(7),
    DELETED(8),
    RENAMED(9),
    RENAMED_MODIFIED(10),
    COPIED(11),
    // a submodule whose commit changed (shown with a submodule summary)
    SIMPLE(12),
    // the entry of a parent diverged (no fast-forward possible)
    DIVERGED(13);

    private final int order;

    ChangeType3(int order) {
        this.order = order;
    }

    // position when sorting the file list by modification
    public int getOrder() {
        return order;
    }
}
