/*
 * Background action that, when executed, asks the dialog to build its finish task and submits that
 * task to the tool's task executor as the 'Finish Hotfix' operation.
 */
package norterex;

class FinishHotfixJob extends BackgroundAction {
    final FinishHotfixDialog dialog;
    final ConnectionSettings source;
    final RefFilter branchConfig;
    final Branch tagRef;
    /**
     * Used only to reach the action's tool context.
     */
    final FinishHotfixAction owner;

    FinishHotfixJob(FinishHotfixAction owner, FinishHotfixDialog dialog, ConnectionSettings source, RefFilter branchConfig, Branch tagRef) {
        this.owner = owner;
        this.dialog = dialog;
        this.source = source;
        this.branchConfig = branchConfig;
        this.tagRef = tagRef;
    }

    @Override
    protected void execute() {
        FlowTask task = this.dialog.createTask(this.source, this.branchConfig, this.tagRef);
        this.owner.toolContext.getTaskExecutor().runFlowTask(task, new Operation("Finish Hotfix"));
    }
}
