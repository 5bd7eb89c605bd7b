package norterex;

import org.jetbrains.annotations.NotNull;

// Runs when the check-out dialog for a commit is confirmed: the chosen remote branch, or else the commit itself,
// is the target handed on.
final class CommitIdTargetTask extends BackgroundAction {
    @NotNull
    private final CheckOutDialog dialog;
    @NotNull
    private final TargetConsumer consumer;
    @NotNull
    private final GitObjectId id;

    CommitIdTargetTask(@NotNull CheckOutDialog dialog, @NotNull TargetConsumer consumer, @NotNull GitObjectId id) {
        this.dialog = dialog;
        this.consumer = consumer;
        this.id = id;
    }

    @Override
    protected void execute() {
        RefLabel selected = dialog.getSelectedRef();
        RefLabel label = selected != null ? selected : new RefLabelImpl(id);
        consumer.consume(CommitTarget.of(label, dialog.getTargetBranch(), dialog.isPushed(), dialog.isMerge()));
    }
}
