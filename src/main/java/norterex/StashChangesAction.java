/*
 * Acts on the current commit selection. When the single selected change is a submodule, it
 * enqueues a stash operation on that submodule node; otherwise it opens the submodule wizard for
 * the selected holder or node. The listener added in the constructor recomputes state on every
 * selection change, and SelectionAction reaches canStash, hasChanges and stash through the
 * overridden hooks, which cast the Object they receive to CommitSelectionModel.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action that adds a submodule to the selected repository, or runs an operation on a selected submodule node.
 */
public final class StashChangesAction extends SelectionAction {
    private final StashOptionsFactory stashOptionsFactory;
    private final SubmoduleFactory submoduleFactory;
    private final StashFactory stashFactory;

    public StashChangesAction(final @NotNull CommitSelectionModel model,
                              final @NotNull ActionOwner manager,
                              final @NotNull StashOptionsFactory stashOptionsFactory,
                              final @NotNull StashFactory stashFactory,
                              final @NotNull SubmoduleFactory submoduleFactory) {
        super(model, manager);
        this.stashOptionsFactory = stashOptionsFactory;
        this.submoduleFactory = submoduleFactory;
        this.stashFactory = stashFactory;
        // The listener keeps enabled and visible state in step with later selection changes, and
        // the call below sets the initial state.
        model.addListener(this::updateState);
        updateState();
    }

    protected void stash(final @NotNull CommitSelectionModel model) {
        final SelectedNode change = model.getFileSelection().getSingleChange();
        // A submodule change takes precedence over any holder or repository selection.
        if (change != null && change.getKind() == NodeKind.SUBMODULE) {

            final NodeRef submoduleRef = change.getRef();
            final Operation showTasks = new Operation(Messages.submoduleOperationTitle());
            owner.getOperationQueue().enqueue(new NodeStashOperation(submoduleRef, owner.getActionContext()),
                    showTasks);
        } else {

            final NodeHolder holder = model.getChangeSelection().getSingleHolder();
            // Without a single holder, this falls back to the selected node, which
            // Assertions.notNull requires to be present.
            final NodeRef nodeRef = holder != null ? holder.getRef() : Assertions.notNull(model.getSelectedNode());
            final RepoModel project = nodeRef.getModel();
            final RemoteConfig rc = project.getConfig().getDefaultRemote();
            // A repository with no default remote gives the wizard a null URL.
            final CloneUrl defaultRemoteUrl = rc != null ? rc.getUrl() : null;
            // The second argument is true only for a repository that is not bare.
            final SubmoduleWizard wizard = new SubmoduleWizard(nodeRef, !project.isBare(), stashFactory, submoduleFactory,
                    stashOptionsFactory, defaultRemoteUrl, owner.getActionContext());
            // The wizard is handed the task that enqueues the wizard's own operation.
            wizard.open(new SubmoduleAddTask(this, wizard));
        }
    }

    protected boolean canStash(final @NotNull CommitSelectionModel model) {
        final SelectedNode change = model.getFileSelection().getSingleChange();
        if (change != null && change.getKind() == NodeKind.SUBMODULE) {
            return true;
        } else {
            final NodeHolder holder = model.getChangeSelection().getSingleHolder();
            final RepoModel repo = holder != null ? holder.getModel() : model.getSingleSelection();
            // Enabled for a submodule change, or when the single holder or selected repository is
            // of Git type; no repository means disabled.
            return repo != null && repo.getType() == RepoKind.GIT;
        }
    }

    protected boolean hasChanges(final @NotNull CommitSelectionModel model) {
        final SelectedNode change = model.getFileSelection().getSingleChange();
        // Visible only when exactly one change is selected and that change has a kind.
        return change != null && change.getKind() != null;
    }

    @Override
    protected boolean isEnabled(final @NotNull Object node) {
        return canStash((CommitSelectionModel) node);
    }

    @Override
    protected boolean isVisible(final @NotNull Object model) {
        return hasChanges((CommitSelectionModel) model);
    }

    @Override
    protected void performAction(final @NotNull Object model) {
        stash((CommitSelectionModel) model);
    }
}
