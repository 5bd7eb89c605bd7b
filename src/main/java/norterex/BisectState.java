package norterex;

// Bisect mark of a commit in the log graph: the commit was marked good or bad during a bisect session.
public enum BisectState {
    good,
    bad
}
