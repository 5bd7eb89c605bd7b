package norterex;

// The state of a repository root as far as editing its last commit is concerned.
public enum RootState {
    NORMAL,
    MERGING,
    REBASING,
    CHERRY_PICKING,
    REVERTING,
    BISECTING
}
