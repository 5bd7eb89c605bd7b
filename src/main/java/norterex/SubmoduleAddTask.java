/*
 * Enqueues the operation built by the submodule wizard on the owning action's queue, under an
 * add-submodule title.
 */
package norterex;

class SubmoduleAddTask extends BackgroundAction {
    final SubmoduleWizard stash;
    final StashChangesAction action;

    SubmoduleAddTask(StashChangesAction action, SubmoduleWizard stash) {
        this.stash = stash;
        this.action = action;
    }

    @Override
    protected void run() {
        final Operation showTasks = new Operation(Messages.addSubmoduleTitle());
        // The help topic is scoped to the owning action's scope.
        showTasks.setHelpTopic(HelpTopics.create("submodule.add", action.owner.getScope()));
        action.owner.getOperationQueue().enqueue(stash.getOperation(), showTasks);
    }
}
