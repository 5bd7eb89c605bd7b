package norterex;

final class RenameStashTask extends BackgroundAction {
    final RenameStashDialog dialog;
    final OperationQueue operations;
    final ProjectEntry2 repository;
    final ObjectId2 stash;

    RenameStashTask(RenameStashDialog dialog, OperationQueue operations, ProjectEntry2 repository, ObjectId2 stash) {
        this.dialog = dialog;
        this.operations = operations;
        this.repository = repository;
        this.stash = stash;
    }

    @Override
    protected void run() {
        String message = dialog.getMessage();
        operations.enqueue(new RenameStashAction(message, repository, stash), new Operation("Rename Stash"));
    }
}
