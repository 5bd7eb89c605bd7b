package norterex;

import org.jetbrains.annotations.NotNull;

// Deletes the most recent stash (stash@{0}) of the selected repository.
public final class DropStashAction extends GitSelectionAction {
    public DropStashAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (!confirm("Drop Stash", "Delete the most recent stash? Its changes are lost.")) {
            return;
        }
        runGit("Drop Stash", git -> git.stashDrop().setStashRef(0).call());
    }
}
