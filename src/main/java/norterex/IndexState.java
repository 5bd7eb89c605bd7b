package norterex;

// State of a file in the Index (staging area) compared with HEAD.
public enum IndexState {
    UNCHANGED("Unchanged", 0, ChangeKind.UNCHANGED),
    MODIFIED("Modified", 1, ChangeKind.MODIFIED),
    ADDED("Added", 2, ChangeKind.ADDED),
    REMOVED("Removed", 3, ChangeKind.REMOVED),
    INTENT_TO_ADD("Intent to Add", 4, ChangeKind.ADDED),
    ASSUME_UNCHANGED("Assume Unchanged", 5, ChangeKind.UNCHANGED),
    CONFLICT("Conflict", 6, ChangeKind.MODIFIED);

    private final String displayName;
    private final int sortOrder;
    private final ChangeKind kind;

    IndexState(String displayName, int sortOrder, ChangeKind kind) {
        this.displayName = displayName;
        this.sortOrder = sortOrder;
        this.kind = kind;
    }

    // the kind of change this Index state stands for
    public ChangeKind getKind() {
        return kind;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
