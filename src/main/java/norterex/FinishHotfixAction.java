/*
 * Decides when the finish-hotfix command is available and, when it runs, opens a dialog to finish
 * a hotfix branch. The branch is either the selected local branch in the branch list or the
 * repository's current branch. With no branch-list selection, FinishSelectionHandler picks the
 * repository and calls back into openFinishDialog. The dialog receives a FinishHotfixJob that
 * builds the task from the dialog's saved choices. Every dialog opened by one action shares the
 * taskQueue holder.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FinishHotfixAction extends SelectionAction {
    /**
     * Lives as long as the action: FinishHotfixTask stores the tag message here before finishing
     * and clears it only on success, so a later dialog from this action can offer the earlier text
     * again.
     */
    private final ValueHolder taskQueue = new ValueHolder();
    private final MessageEditorContext context;
    private final FlowOptionsProvider dialogFactory;
    private final TaskRunner resources;

    public FinishHotfixAction(@NotNull MessageEditorContext context, @NotNull CommitSelectionModel model, @NotNull ToolContext tool, @NotNull FlowOptionsProvider dialogFactory, @NotNull TaskRunner resources) {
        super(model, tool);
        this.context = context;
        this.dialogFactory = dialogFactory;
        this.resources = resources;
        updateState();
    }

    /**
     * True only for one selected repository whose flow config exists, is complete and accepts the
     * branch as a hotfix branch. In branch-list mode the selected branch must also be local;
     * otherwise the repository's current branch is tested and must exist.
     */
    protected boolean canFinish(@NotNull CommitSelectionModel model) {
        RepositoryEntry handle = model.getSingleSelection();
        if (handle == null) {
            return false;
        } else {
            RefFilter settings = handle.getFlowConfig();
            if (settings != null && !settings.isIncomplete()) {
                if (model.isBranchesSelected()) {
                    BranchItem item = model.getStatusModel2().getSelectedItem();
                    if (item == null) {
                        return false;
                    } else {
                        Branch branch = item.getBranch();
                        return !branch.isLocal() ? false : settings.isHotfixBranch(branch);
                    }
                } else {
                    Branch branch = handle.getCurrentBranch();
                    return branch == null ? false : settings.isHotfixBranch(branch);
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Unlike canFinish, only a branch-list selection can pass, and neither locality nor config
     * completeness is checked.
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

                    return settings.isHotfixBranch(item.getBranch());
                }

                return false;
            }
        }
    }

    protected void execute(@NotNull CommitSelectionModel model) {
        if (!model.isBranchesSelected()) {
            (new FinishSelectionHandler(this, model.getPrimarySelections(), model, this.toolContext, this.dialogFactory, this)).start();
        } else {
            RepositoryEntry handle = model.requireSingleSelection();
            BranchItem selection = model.getStatusModel2().requireSelectedItem();
            // Passing the item's short name makes the dialog title say 'a' hotfix and puts the
            // branch name in the description.
            this.openFinishDialog((ConnectionSettings) handle, selection.getBranch(), selection.getShortName());
        }

    }

    void openFinishDialog(ConnectionSettings source, Branch branch, @Nullable String message) {
        RefFilter settings = source.getFlowConfig();
        if (settings == null) {
            return;
        }

        CertificateStore certificateStore = this.toolContext.getCertificateStore();
        MessageEditor editor = MessageEditorFactory.create("Tag Message", source, this.context, null, null, certificateStore);
        // The fetch and push options are enabled only when the flow config's remote is among the
        // repository's remotes.
        boolean syncRequested = RefFilter.hasRemote(settings, source.getRemotes());
        FinishHotfixDialog dialog = new FinishHotfixDialog(branch, this.taskQueue, syncRequested, settings, editor, message, this.toolContext.getPreferences(), this.resources, certificateStore);
        // The branch fills the job's tagRef slot and reaches FinishHotfixTask as the branch handed
        // to finishHotfix.
        dialog.open(new FinishHotfixJob(this, dialog, source, settings, branch));
    }

    /**
     * These overrides cast the untyped model to CommitSelectionModel and delegate; enablement uses
     * canFinish, not canMerge.
     */
    @Override
    protected boolean isEnabled(@NotNull Object selectionModel) {
        return this.canFinish((CommitSelectionModel) selectionModel);
    }

    @Override
    protected boolean canMerge(@NotNull Object selectionModel) {
        return this.canMerge((CommitSelectionModel) selectionModel);
    }

    @Override
    protected void execute(@NotNull Object selectionModel) {
        this.execute((CommitSelectionModel) selectionModel);
    }
}
