/*
 * When run, reads the user's choice from CheckOutDialog and reports one CommitTarget to the
 * consumer, with the dialog's behind set attached as its merged branches.
 */
package norterex;

final class CommitTargetTask extends BackgroundAction {
    final CheckOutDialog batch;
    final TargetConsumer consumer;

    CommitTargetTask(final CheckOutDialog batch, final TargetConsumer consumer) {
        this.batch = batch;
        this.consumer = consumer;
    }

    @Override
    protected void execute() {
        // A selected ref is required here, matching the non-null label that CommitTarget.of
        // insists on.
        final RefLabel label = Assertions.assertNotNull(this.batch.getSelectedRef());
        final Branch target = this.batch.getTargetBranch();
        final boolean pushed = this.batch.isPushed();
        final boolean merge = this.batch.isMerge();
        this.consumer.consume(CommitTarget.of(label, target, pushed, merge).merging(this.batch.getBehind()));
    }
}
