/*
 * Stashes selected files of a single selected repository. isStashable decides enabling from the
 * flags of the file selection. Performing the action schedules a background step that opens the
 * repository and checks the Git version, then returns a dialog callback that filters the selection
 * through stashFilter and hands the resulting paths to StashActions.stashFiles.
 */
package norterex;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StashFilesAction extends SelectionAction {
    private final static Set stagedFlags = ChangeKind.setOf(ChangeKind.ADDED, ChangeKind.REMOVED, ChangeKind.RENAMED, ChangeKind.MODIFIED);
    private final static Set untrackedFlags = java.util.EnumSet.of(WorktreeState.REMOVED, WorktreeState.MISSING, WorktreeState.UNTRACKED, WorktreeState.MODIFIED, WorktreeState.CONFLICT);
    private final static Set ignoredFlags = NodeKind.setOf(new NodeKind[]{NodeKind.IGNORED});
    /**
     * Built once from the three flag sets above and shared by every stash call.
     */
    private final static Filter stashFilter = new CompositeFilter(stagedFlags, untrackedFlags, ignoredFlags, false, false);

    private final TaskRunner repo;

    public StashFilesAction(CommitSelectionModel model, ActionOwner manager, @Nullable TaskRunner repo) {
        super(model, manager);
        this.repo = repo;
        updateState();
    }

    protected boolean isStashable(@NotNull final CommitSelectionModel model) {
        // Without a single selected repository, the action is disabled.
        if (model.getSingleSelection() == null) {
            return false;
        }

        final ChangeSelection selection = model.getFileSelection();
        // Any one of the three checks is enough to enable the action.
        return  selection.containsAll(untrackedFlags)
             || selection.containsAny(stagedFlags)
             || selection.containsNone(ignoredFlags);
    }

    protected void stash(@NotNull final CommitSelectionModel model) {
        // Assertions.notNull requires a single selected repository here.
        RepoModel project = Assertions.notNull(model.getSingleSelection());

        schedule((options, details, cancellation, context) -> {
            // The try-with-resources closes the repository handle once the version is read, before
            // the returned callback runs.
            try (RepoHandle repository = options.open(project)) {
                String version = repository.getGit().getVersion();
                // With a Git older than 2.14, the returned callback only shows a message and
                // stashes nothing.
                if (!GitExecutable.isCompatible(version, "2.14")) {
                    return dialogContext -> Dialogs.showAsyncMessage("Stash", "Your Git version does not " +
                                    "supported stashing individual files.",
                            "You are using Git version " + version + ", but version "
                                    + "2.14" + " or higher is required to stash files " +
                                    "selectively.", false, dialogContext);
                }
            }

            return dialogContext -> {

                // The callback stops if canExecute rejects the repository.
                if (!canExecute(project, Resources.stashTitle(), dialogContext)) {
                    return;
                }

                final ChangeSelection selection = model.getFileSelection();
                // The selection is read when the callback runs, so it reflects the selection at
                // that time.
                final Collection nodes = StatusEntryList.fromRepositoryStatus(selection, stashFilter).pathSet().getItems();

                // Nothing is stashed when the filter leaves no paths.
                if (nodes.isEmpty()) {
                    return;
                }

                // The total file count of the selection is passed along with the filtered paths.
                StashActions.stashFiles(nodes, selection.getAllFiles().size(), repo, owner.getOperationQueue(), dialogContext);
            };
        });
    }

    /**
     * @see SelectionAction#isEnabled(StatusItem)
     */
    @Override
    protected boolean isEnabled(@NotNull Object node) {
        return isStashable((CommitSelectionModel) node);
    }

    /**
     * @see SelectionAction#run(Object)
     */
    @Override
    protected void performAction(@NotNull Object model) {
        stash((CommitSelectionModel) model);
    }
}
