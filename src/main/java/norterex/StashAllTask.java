/*
 * Stashes all changes in the repository when run, reading the message, include-untracked and
 * keep-index choices from the dialog at that moment and handing them, with the options and queue,
 * to StashActions.saveStashAll.
 */
package norterex;

final class StashAllTask extends BackgroundAction {
    final StashBaseDialog stashAction;
    final ProjectEntry2 repository;
    final StashOptions options;
    final OperationQueue operations;

    StashAllTask(StashBaseDialog stashAction, ProjectEntry2 repository, StashOptions options, OperationQueue operations) {
        this.stashAction = stashAction;
        this.repository = repository;
        this.options = options;
        this.operations = operations;
    }

    @Override
    protected void run() {
        StashActions.saveStashAll(stashAction.getMessage(), stashAction.isIncludeUntracked(), stashAction.isKeepIndex(), repository, options, operations);
    }
}
