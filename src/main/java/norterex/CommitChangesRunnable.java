package norterex;

import org.jetbrains.annotations.NotNull;

// Commits the selected changes (runs after the pre-commit checks).
public final class CommitChangesRunnable implements Runnable {
    private final CommitAction action;
    private final ChangeSelection changes;
    private final CertificateStore context;

    public CommitChangesRunnable(@NotNull CommitAction action, @NotNull ChangeSelection changes, @NotNull CertificateStore context) {
        this.action = action;
        this.changes = changes;
        this.context = context;
    }

    @Override
    public void run() {
        action.commitStatus(changes, context);
    }
}
