/*
 * Unstages selected changes by one of two paths. When the selection holds no single change,
 * performAction collects the staged file paths, plus the source path of each rename, and unstages
 * them at once through unstageEntry. With a single change it runs UnstageHandler, which shows a
 * confirmation dialog whose callback also ends in unstageEntry.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class UnstageAction extends SelectionAction {
    /**
     * Staged change kinds, used both to enable the action and as the filter for collecting
     * entries.
     */
    private static final Set stagedStates = ChangeKind.of(ChangeKind.ADDED, ChangeKind.REMOVED, ChangeKind.RENAMED, ChangeKind.MODIFIED);

    /**
     * A lone change qualifies only when it lies in the index scope.
     */
    private static final Set unstageKinds = ChangeScope.of(new ChangeScope[]{ChangeScope.INDEX});

    /**
     * Passed by UnstageHandler to UnstageConfirmDialog.
     */
    final TaskRunner treeModel;
    /**
     * Refresh options handed to UnstageHandler.
     */
    private final RefreshOptions pathSource;

    public UnstageAction(CommitSelectionModel model, TaskRunner treeModel, ActionOwner owner, RefreshOptions refreshOptions) {
        super(model, owner);
        this.treeModel = treeModel;
        this.pathSource = refreshOptions;
        init();
    }

    protected boolean isApplicable(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // Any selected file with a staged kind enables the action right away.
        if (model.getFileSelection().containsAny(stagedStates)) {
            return true;
        }
        SelectedChanges changeSet = model.getChangeSelection();
        // Otherwise a single change must be selected, in the index and not the working tree; for
        // example, one index change enables the action, but a selection that also touches WORKTREE
        // does not.
        return (changeSet.containsAny(unstageKinds) && changeSet.isSingle() && changeSet.containsNone(Collections.singleton(ChangeScope.WORKTREE)));
    }

    protected void performAction(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // Built from stagedStates, so both branches below consider the same kinds.
        CompositeFilter compositeFilter = new CompositeFilter(stagedStates, (Set) null, (Set) null, false, false);
        ChangeRef change = model.getChangeSelection().getSingleChange();
        if (change == null) {
            StatusEntryList entries = StatusEntryList.fromRepositoryStatus(model.getFileSelection(), compositeFilter);
            // Copied into a new list so that rename source paths can be appended.
            java.util.List paths = new java.util.ArrayList(entries.pathSet().getItem());
            for (StatusDiffEntry entry : entries.getEntries()) {
                if (entry.getDestRename() != null) {  // a rename's one row: the deletion of the file it was renamed from goes too, as with Discard
                    paths.add(new FileToolItem(entry.getItem().getEntry(), entry.getDestRename().getFromPath()));  // in the file's repository
                }
            }
            unstageEntry(new StagedItem(paths));
        } else {
            // A single change goes through UnstageHandler, which asks the user before anything is
            // unstaged.
            runUnstage(change.getItem(), compositeFilter);
        }
    }

    private void runUnstage(ToolItem item, CompositeFilter compositeFilter) {
        this.owner.getRunner().run(new UnstageHandler(this, compositeFilter, item, this.pathSource));
    }

    void unstageEntry(StagedItem itemSet) {
        // Shared end point, called directly for file selections and by UnstageConfirmCallback
        // after confirmation; runs UnstageEntryOperation under the title Unstage with no
        // description.
        this.owner.getRunner().run(new UnstageEntryOperation(itemSet.getItem()), new Operation("Unstage").setDescription((String) null));
    }

    @Override
    protected boolean isApplicable(@NotNull Object item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        return isApplicable((CommitSelectionModel) item);
    }

    @Override
    protected void performAction(@NotNull Object o) {
        if (o == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        performAction((CommitSelectionModel) o);
    }
}
