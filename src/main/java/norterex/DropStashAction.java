/*
 * Collects the commit ids of the branches view items in the stash group, falls back to
 * selectedStash when there are none, and passes the ids with the single selected repository entry
 * to StashActions.dropStashes.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// Drops the stashes selected in the branches view, else the most recent one (stash@{0}), of the selected repository,
// after the confirmation.
public final class DropStashAction extends GitSelectionAction {
    public DropStashAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<GitObjectId> stashes = new ArrayList<>();
        for (Object item : getModel().getBranchModel().getSelectedItems()) {
            // Only stash group items count; other items selected along with them are ignored.
            if (CommitTree.STASHES.equals(((CommitTree.RefItem) item).group)) {
                stashes.add(ObjectIds.parseObjectId(((CommitTree.RefItem) item).commit));
            }
        }
        // selectedStash is asked only without a stash selection; a null result leaves the list
        // empty, so nothing is dropped.
        RevCommit stash = stashes.isEmpty() ? selectedStash("Drop Stash") : null;
        if (stash != null) {
            stashes.add(ObjectIds.of(stash));
        }
        if (!stashes.isEmpty()) {
            StashActions.dropStashes(stashes, getModel().requireSingleSelection().getEntry(), owner.getOperationQueue(), getWindow());
        }
    }
}
