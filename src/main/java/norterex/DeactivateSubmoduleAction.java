/*
 * Offers a deactivate command for one selected commit entry whose state is ADDED or UNTRACKED. The
 * action subscribes to the selection model, so isApplicable recomputes its enabled state on every
 * selection change. performAction asks the user in a ConfirmDialog and attaches
 * DeactivateSubmoduleCallback, which runs SubmoduleUnregisterOperation on the entry's NodeRef to
 * exclude that path from the index.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DeactivateSubmoduleAction extends SelectionAction {
    /**
     * Shared by all instances; an entry in any other state leaves the action disabled.
     */
    private static final Set allowedStates = NodeState.of(NodeState.ADDED, NodeState.UNTRACKED);

    public DeactivateSubmoduleAction(CommitSelectionModel model, ActionOwner owner) {
        super(model, owner);
        // Recomputes enablement whenever the selection changes.
        model.addListener(this::updateState);
        init();
    }

    protected boolean isApplicable(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // A null single change disables the action.
        FileEntry singleEntry = model.getFileSelection().getSingleChange();
        if (singleEntry == null) {
            return false;
        }
        return allowedStates.contains(singleEntry.getState());
    }

    /**
     * True for any single entry that has a state, without checking allowedStates, so a MODIFIED
     * entry gives true here while isApplicable gives false.
     */
    protected boolean hasSubmodule(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        FileEntry singleEntry = model.getFileSelection().getSingleChange();
        return singleEntry != null && singleEntry.getState() != null;
    }

    protected void performAction(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        ActionContext context = this.owner.getContext();
        // Relies on isApplicable having found a single change; Assertions.notNull guards that
        // precondition.
        FileEntry singleEntry = Assertions.notNull(model.getFileSelection().getSingleChange());
        NodeRef nodeRef = singleEntry.getNodeRef();
        ConfirmDialog confirmDialog = new ConfirmDialog("Deactivate Submodule", "Do you want to deactivate submodule '" + nodeRef.getPath().getPath() + "'?", "Deactivating a submodule will hide it from the Files view." + " To reactive the submodule later, toggle display of " + "ignored files and reinitialize the submodule.", "Deactivate", false, (String) null, context);
        // The callback keeps this action and the NodeRef, and reaches the runner through this
        // action's owner.
        confirmDialog.setAction(new DeactivateSubmoduleCallback(this, nodeRef));
    }

    /**
     * The untyped hooks of SelectionAction cast to CommitSelectionModel and delegate; an argument
     * of any other type fails with ClassCastException.
     */
    @Override
    protected boolean isApplicable(@NotNull Object item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        return isApplicable((CommitSelectionModel) item);
    }

    @Override
    protected boolean hasSubmodule(@NotNull Object o) {
        if (o == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        return hasSubmodule((CommitSelectionModel) o);
    }

    @Override
    protected void performAction(@NotNull Object o) {
        if (o == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        performAction((CommitSelectionModel) o);
    }
}
