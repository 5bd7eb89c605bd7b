package norterex;

// How a branch gets into another (a finished feature branch into develop, a pull request into its target branch):
// merged, rebased onto it, or squashed into one commit.
public enum FinishStrategy {
    MERGE,
    REBASE,
    SQUASH
}
