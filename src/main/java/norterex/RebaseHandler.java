package norterex;

// Runs one step of an ongoing rebase (continue, skip or abort) in the repository with JGit.
public abstract class RebaseHandler {
    protected RebaseHandler() {
    }
}
