package norterex;

// What happens at startup with the repositories open at the end of the last session.
public enum RefreshPolicy {
    // reopen them
    REOPEN,
    // ask the user
    ASK,
    // start with an empty view
    NEVER;

    public boolean isAutoRefresh() {
        return this == REOPEN;
    }

    public boolean isRefreshPending() {
        return this == ASK;
    }
}
