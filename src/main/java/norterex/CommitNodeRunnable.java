package norterex;

import org.jetbrains.annotations.NotNull;

// Commits the repository of a node, asking for the commit details first (runs after the pre-commit checks).
public final class CommitNodeRunnable implements Runnable {
    private final CommitAction action;
    private final NodeRef node;
    private final CertificateStore context;

    public CommitNodeRunnable(@NotNull CommitAction action, @NotNull NodeRef node, @NotNull CertificateStore context) {
        this.action = action;
        this.node = node;
        this.context = context;
    }

    @Override
    public void run() {
        action.commitRepositoryWithPrompt(node, context);
    }
}
