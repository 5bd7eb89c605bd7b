/*
 * Offers a deinit command for one selected entry that is a submodule in a changed state. Like
 * DeactivateSubmoduleAction, it recomputes enablement through isApplicable on every selection
 * change. It asks in a ConfirmDialog built from the deinit messages, then attaches
 * UnregisterSubmoduleCallback, which runs SubmoduleDeinitOperation on the entry's NodeRef.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class UnregisterSubmoduleAction extends SelectionAction {
    /**
     * Six allowed states; an UNTRACKED entry does not qualify here.
     */
    private static final Set allowedStates = NodeState.of(new NodeState[]{NodeState.ADDED, NodeState.DELETED, NodeState.RENAMED, NodeState.COPIED, NodeState.UNMERGED, NodeState.MODIFIED});
    /**
     * Only entries of kind SUBMODULE pass, a check DeactivateSubmoduleAction does not make.
     */
    private static final Set allowedKinds = NodeKind.setOf(new NodeKind[]{NodeKind.SUBMODULE});

    public UnregisterSubmoduleAction(CommitSelectionModel model, ActionOwner owner) {
        super(model, owner);
        model.addListener(this::updateState);
        init();
    }

    protected boolean isApplicable(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        FileEntry singleEntry = model.getFileSelection().getSingleChange();
        if (singleEntry == null) {
            return false;
        }
        // Both kind and state must match; for example, a MODIFIED submodule qualifies, while a
        // MODIFIED entry of another kind does not.
        return (allowedKinds.contains(singleEntry.getKind()) && allowedStates.contains(singleEntry.getState()));
    }

    protected boolean hasSubmodule(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        FileEntry singleEntry = model.getFileSelection().getSingleChange();
        // True for any single entry with a state, whether or not isApplicable accepts it.
        return (singleEntry != null && singleEntry.getState() != null);
    }

    protected void performAction(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        ActionContext context = this.owner.getContext();
        // Precondition from isApplicable: a single change is selected.
        FileEntry singleEntry = Assertions.notNull(model.getFileSelection().getSingleChange());
        NodeRef nodeRef = singleEntry.getNodeRef();
        // Title, question, explanation and button all come from the deinit messages; the question
        // names the entry's path.
        ConfirmDialog confirmDialog = new ConfirmDialog(MessagesBase.getDeinitTitle(), SubmoduleMessages.getDeinitQuestion(nodeRef.getPath()), SubmoduleMessages.getDeinitMessage(), MessagesBase.getDeinitButton(), false, (String) null, context);
        confirmDialog.setAction(new UnregisterSubmoduleCallback(this, nodeRef));
    }

    /**
     * Cast-and-delegate bridges for the untyped hooks of SelectionAction; an argument that is not
     * a model throws ClassCastException.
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
