/*
 * When run, takes the message now in the rename dialog and enqueues an operation that gives that
 * message to the stash with the held object id.
 */
package norterex;

final class RenameStashTask extends BackgroundAction {
    final RenameStashDialog dialog;
    final OperationQueue operations;
    final ProjectEntry2 repository;
    final GitObjectId stash;

    RenameStashTask(RenameStashDialog dialog, OperationQueue operations, ProjectEntry2 repository, GitObjectId stash) {
        this.dialog = dialog;
        this.operations = operations;
        this.repository = repository;
        this.stash = stash;
    }

    @Override
    protected void run() {
        // The message is read at run time, not at construction, so it reflects what was typed
        // before the task ran.
        String message = dialog.getMessage();
        operations.enqueue(new RenameStashAction(message, repository, stash), new Operation("Rename Stash"));
    }
}
