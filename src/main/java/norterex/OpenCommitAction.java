/*
 * Action on a working-tree LogModel that applies or drops a stash through StashActions. It uses
 * either the commit id of the single selected item or the stash id from the model's ref state.
 * isEligible decides availability and backs both matches and acceptsEntry. execute runs
 * performAction, which first asks ExclusionCheck and does nothing when the root is excluded.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class OpenCommitAction extends BaseSelectionAction {
    private final ActionEnvironment options;
    private final Exclusions context;

    public OpenCommitAction(@NotNull LogModel model, @NotNull ActionEnvironment options, @NotNull Exclusions context) {
        super(model);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        } else {
            this.options = options;
            this.context = context;
            this.init();
        }
    }

    protected boolean isEligible(@NotNull LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (!model.isWorkingTree()) {
            return false;
        } else if (model.getRefState().getKey() != null) {
            return true;
        } else {
            CommitDecoration item = model.getSingleItem(true);
            // Example: an item with a commit id and isSelectable false gives true; a null item, or
            // one without an id, gives false.
            return item == null ? false : item.getCommitId() != null && !item.isSelectable();
        }
    }

    protected boolean acceptsEntry(@NotNull LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            return this.isEligible(model);
        }
    }

    protected void performAction(@NotNull LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            ConnectionSettings settings = model.getRoot(true);
            // Exclusion is checked over all paths of the root; when the root is excluded the
            // action does nothing.
            if (!ExclusionCheck.isExcluded(settings, Paths.all(), true, true, this.context, this.options)) {
                CommitDecoration item = model.getSingleItem(true);
                OperationQueue stashOptions = this.options.getOperations();
                ActionContext store = this.options.getStore();
                // The selected item takes precedence over the ref state; without an item, the
                // ref-state key must be a non-null StashRefKey for the cast and getStashId to
                // succeed.
                if (item != null) {
                    StashActions.applyOrDropStash(item.getCommitId(), settings, false, this.options.getThemeSource(), stashOptions, store);
                } else {
                    StashActions.applyOrDropStash(((StashRefKey) Assertions.notNull(model.getRefState().getKey())).getStashId(), settings, false, this.options.getThemeSource(), stashOptions, store);
                }

            }
        }
    }

    @Override
    protected boolean matches(@NotNull ActionModel entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            return this.isEligible((LogModel) entry);
        }
    }

    @Override
    protected boolean acceptsEntry(@NotNull Object entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // The cast makes this call resolve to the LogModel overload; without it the call would
            // recurse into this method.
            return this.acceptsEntry((LogModel) entry);
        }
    }

    @Override
    protected void execute(@NotNull Object entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            this.performAction((LogModel) entry);
        }
    }
}
