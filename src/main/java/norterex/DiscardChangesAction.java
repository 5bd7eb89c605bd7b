/*
 * Enables Drop Stash only for a working tree log whose ref state has a key, or whose single item
 * has a commit id and is not selectable; execute stops when the exclusion check reports an
 * exclusion, else it drops that one stash.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

// Drop Stash of a log window: drops the selected stash (in the branches view, or the stash the log shows) after
// asking; not while another operation works on the repository's files.
public final class DiscardChangesAction extends BaseSelectionAction<LogModel> {
    private final CommandSource commands;
    private final Exclusions exclusions;

    public DiscardChangesAction(@NotNull LogModel model, @NotNull CommandSource commands, @NotNull Exclusions exclusions) {
        super(model);
        this.commands = commands;
        this.exclusions = exclusions;
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        if (!model.isWorkingTree()) {
            return false;
        }
        // A key is enough, as execute can read the stash id from it as a StashRefKey.
        if (model.getRefState().getKey() != null) {
            return true;
        }
        CommitDecoration item = model.getSingleItem(true);
        return item != null && item.getCommitId() != null && !item.isSelectable();
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        ConnectionSettings settings = model.getRoot(true);
        if (ExclusionCheck.isExcluded(settings, Paths.all(), true, true, exclusions, commands)) {
            return;
        }
        CommitDecoration item = model.getSingleItem(true);
        // The item's commit id wins; only without it is the key used, and isApplicable then
        // required that key to be non-null.
        GitObjectId stashId = item != null && item.getCommitId() != null
                ? item.getCommitId()
                : ((StashRefKey) Assertions.notNull(model.getRefState().getKey())).getStashId();
        // A one-element list, as dropStashes takes several stashes at once.
        StashActions.dropStashes(Collections.singletonList(stashId), settings, commands.getOperations(), commands.getStore());
    }
}
