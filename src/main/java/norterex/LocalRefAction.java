package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The answer to "reveal the local or the tracked branch?": reveals the local branch's commit (first option)
// or the commit of the branch it tracks (second option).
final class LocalRefAction implements OptionListener {
    private final CommitNavigationAction action;
    private final HeadRef headRef;
    @Nullable
    private final RefKey key;
    private final GitObjectId trackingId;

    LocalRefAction(@NotNull CommitNavigationAction action, @NotNull HeadRef headRef, @Nullable RefKey key, @NotNull GitObjectId trackingId) {
        this.action = action;
        this.headRef = headRef;
        this.key = key;
        this.trackingId = trackingId;
    }

    @Override
    public void handleOption(int option) {
        if (option == TwoChoiceDialog.FIRST) {
            action.revealCommit(headRef.getCommitId(), key);
        } else if (option == TwoChoiceDialog.SECOND) {
            action.revealCommit(trackingId, null);
        }
    }
}
