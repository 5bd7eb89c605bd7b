package norterex;

// Which files Save Stash takes along by default: the tracked changes only, or the untracked files too.
public enum StashMode {
    TRACKED,
    UNTRACKED
}
