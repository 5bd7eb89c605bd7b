/*
 * A scheduled task that applies the owner's pending cancel request, and runs only while the owner
 * still reports that it can cancel.
 */
package norterex;

class CancelTask extends ScheduledTask {
    final ScheduledCancellation owner;

    CancelTask(ScheduledCancellation owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected boolean canRun() {
        return super.canRun() && this.owner.canCancel();
    }

    @Override
    protected void execute() {
        this.owner.applyRequest();
    }
}
