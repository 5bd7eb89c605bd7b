package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Starts the log's Pull (LogActionRegistry maps ViewActions.pull to CommitActionHandler): for one root or for several roots.
public final class CommitDelegate {
    private final CommitOperations operations;

    public CommitDelegate(Panel panel, Provider provider, @NotNull CommitOperations operations, StashOptionsProvider options,
                          @NotNull ActionBinder binder, @NotNull Notifier notifier, @NotNull Presenter presenter) {
        this.operations = operations;
    }

    // pull root (the changes selected in it do not matter for a pull)
    public void run(@NotNull ConnectionSettings root, @NotNull List<TargetItem> changes) {
        operations.pull(Collections.singleton(root));
    }

    // pull each of the roots
    public void run(@NotNull Set<ConnectionSettings> roots) {
        operations.pull(roots);
    }
}
