package norterex;

// State of a tree entry compared with its counterpart.
public enum TreeState {
    UNMODIFIED,
    MODIFIED,
    ADDED,
    REMOVED
}
