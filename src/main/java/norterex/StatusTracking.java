package norterex;

// The working tree status (the changed files) of the selected repository, one of the states that are refreshed
// for the selection (next to BranchTracking and the actions' states).
final class StatusTracking {
    // the key of the status among the states tracked for the selected repository
    public static final String KEY = "status";
}
