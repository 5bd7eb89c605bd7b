/*
 * A second hotfix-start command that works from a selected local branch or the repository's
 * current branch, and accepts any branch the flow config supports. When run, it resolves the
 * branch and its tracking branch and hands both to a StartHotfixRunnable through the task
 * executor. That runnable reads the options field to resolve the version name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StartHotfixHandler extends SelectionAction {
    final StashOptionsProvider branchSource;
    final FlowOptionsProvider options;

    public StartHotfixHandler(@NotNull CommitSelectionModel model, @NotNull ToolContext toolq, @NotNull StashOptionsProvider branchSource, @NotNull FlowOptionsProvider options) {
        super(model, toolq);
        this.branchSource = branchSource;
        this.options = options;
        updateState();
    }

    /**
     * True only for a single selected repository with a flow config and a supported candidate
     * branch. In branch-list mode the selected branch must be local; otherwise the current branch
     * is used and must exist.
     */
    protected boolean canStart(@NotNull CommitSelectionModel model) {
        RepositoryEntry handle = model.getSingleSelection();
        if (handle == null) {
            return false;
        } else {
            RefFilter settings = handle.getFlowConfig();
            if (settings == null) {
                return false;
            } else {
                if (model.isBranchesSelected()) {
                    BranchItem item = model.getStatusModel2().getSelectedItem();
                    if (item == null) {
                        return false;
                    } else {
                        Branch branch = item.getBranch();
                        return !branch.isLocal() ? false : settings.isSupportedBranch(branch);
                    }
                } else {
                    Branch branch = handle.getCurrentBranch();
                    return branch == null ? false : settings.isSupportedBranch(branch);
                }
            }
        }
    }

    /**
     * Only a branch-list selection of a supported branch passes; locality is not checked here.
     */
    protected boolean canMerge(@NotNull CommitSelectionModel model) {
        RepositoryEntry handle = model.getSingleSelection();
        if (handle == null) {
            return false;
        } else {
            RefFilter settings = handle.getFlowConfig();
            if (settings == null) {
                return false;
            } else {
                if (model.isBranchesSelected()) {
                    BranchItem item = model.getStatusModel2().getSelectedItem();
                    if (item == null) {
                        return false;
                    }

                    return settings.isSupportedBranch(item.getBranch());
                }

                return false;
            }
        }
    }

    protected void startHotfix(@NotNull CommitSelectionModel model) {
        RepositoryEntry handle = Checks.notNull(model.getSingleSelection());
        if (!model.isBranchesSelected()) {
            Branch source = handle.getCurrentBranch();
            if (source == null) {
                return;
            }

            // Current-branch mode uses the repository's tracking branch and passes no name.
            // Branch-list mode looks up the tracking branch of the selected branch and passes its
            // short name.
            this.scheduleStart(handle, source, handle.getTrackingBranch(), null);
        } else {
            BranchItem item = model.getStatusModel2().requireSelectedItem();
            Branch branchSource = handle.getTrackingBranch(item.getBranch());
            this.scheduleStart(handle, item.getBranch(), branchSource, item.getShortName());
        }

    }

    private void scheduleStart(RepositoryEntry handle, Branch branchName, @Nullable Branch branchSource, @Nullable String options) {
        // The executor runs the StartHotfixRunnable, which does the repository work.
        this.toolContext.getTaskExecutor().runBackgroundJob(new StartHotfixRunnable(this, handle, branchName, branchSource, options));
    }

    @Override
    protected boolean isEnabled(@NotNull Object selectionModel) {
        return this.canStart((CommitSelectionModel) selectionModel);
    }

    @Override
    protected boolean canMerge(@NotNull Object selectionModel) {
        return this.canMerge((CommitSelectionModel) selectionModel);
    }

    @Override
    protected void execute(@NotNull Object selectionModel) {
        this.startHotfix((CommitSelectionModel) selectionModel);
    }
}
