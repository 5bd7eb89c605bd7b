package norterex;

// Where a commit of the outgoing/incoming list stands relative to its upstream.
public enum CommitState {
    // only in the local branch: can be pushed
    AHEAD,
    // in both
    PUSHED
}
