/*
 * When the background action runs, enqueues one operation that drops the listed stashes from the
 * repository under a fixed title.
 */
package norterex;

import java.util.List;

final class DropStashTask extends BackgroundAction {
    final OperationQueue operations;
    final ProjectEntry2 repository;
    final List stashes;

    DropStashTask(OperationQueue operations, ProjectEntry2 repository, List stashes) {
        this.operations = operations;
        this.repository = repository;
        this.stashes = stashes;
    }

    @Override
    protected void run() {
        operations.enqueue(new DropStashOperation(repository, stashes), new Operation("Drop Stash"));
    }
}
