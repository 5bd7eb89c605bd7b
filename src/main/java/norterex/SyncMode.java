package norterex;

// Whether a log or blame tab follows the selection of the main window.
public enum SyncMode {
    NEVER,
    FOLLOW_SELECTION;

    public boolean isFollowing() {
        return this == FOLLOW_SELECTION;
    }
}
