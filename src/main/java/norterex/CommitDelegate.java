package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Starts a commit from the log's working-tree row: for one root with the selected changes, or for several roots.
public final class CommitDelegate {
    private final CommitOperations operations;
    private final Presenter presenter;

    public CommitDelegate(Panel panel, Provider provider, @NotNull CommitOperations operations, StashOptionsProvider options,
                          @NotNull ActionBinder binder, @NotNull Notifier notifier, @NotNull Presenter presenter) {
        this.operations = operations;
        this.presenter = presenter;
    }

    // commit in root, preselecting the given changes
    public void run(@NotNull ConnectionSettings root, @NotNull List<TargetItem> changes) {
        operations.commit(Collections.singleton(root), changes, presenter);
    }

    // commit all local changes of the roots
    public void run(@NotNull Set<ConnectionSettings> roots) {
        operations.commit(roots, Collections.emptyList(), presenter);
    }
}
