package norterex;

import java.util.Collections;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// Drops the stash selected in the branches view, else the most recent one (stash@{0}), of the selected repository,
// after the first commit's confirmation.
public final class DropStashAction extends GitSelectionAction {
    public DropStashAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        RevCommit stash = selectedStash("Drop Stash");
        if (stash != null) {
            StashActions.dropStashes(Collections.singletonList(ObjectIds.of(stash)), getModel().requireSingleSelection().getEntry(), owner.getOperationQueue(), getWindow());
        }
    }
}
