package norterex;

// How a branch can be merged into another: by fast-forwarding the other one, or only with a merge commit.
enum MergeMode {
    FAST_FORWARD,
    MERGE
}
