/*
 * Reads the apply options from the dialog when the background action runs, then enqueues one
 * operation that applies the given stash, optionally reinstating the index and dropping the stash
 * afterwards.
 */
package norterex;

final class ApplyStashTask extends BackgroundAction {
    final ApplyOptionsDialog stashAction;
    final OperationQueue operations;
    final ProjectEntry2 repository;
    final GitObjectId stash;

    ApplyStashTask(ApplyOptionsDialog stashAction, OperationQueue operations, ProjectEntry2 repository, GitObjectId stash) {
        this.stashAction = stashAction;
        this.operations = operations;
        this.repository = repository;
        this.stash = stash;
    }

    @Override
    protected void run() {
        boolean reinstate = stashAction.isReinstateIndex();
        boolean dropStash = stashAction.isDropStash();
        // The title follows the drop choice, so the queued task shows whether the stash will also
        // be removed.
        operations.enqueue(new ApplyStashOperation(repository, stash, reinstate, dropStash), new Operation( dropStash ? "Apply and Drop Stash"
                                                                                                                 : "Apply Stash"));
    }
}
