package norterex;

// How a finished feature branch gets into develop: merged, rebased onto it, or squashed into one commit.
public enum FinishStrategy {
    MERGE,
    REBASE,
    SQUASH
}
