package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// Renames the stash selected in the branches view, else the most recent one (stash@{0}), of the selected repository:
// asks for the new message in a dialog.
public final class StashRenameAction extends GitSelectionAction {
    private final TaskRunner runner;

    public StashRenameAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ActionHost host) {
        super(files, host);
        this.runner = runner;
        init();
    }

    // not while files, or in the focused Branches view another ref, are selected: their Rename has the same key (F2)
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getSelectedPaths().isEmpty() && (!getModel().isBranchesSelected() || getModel().getBranchModel().getSelectedStash() != null);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        RevCommit stash = selectedStash("Rename Stash");
        if (stash != null) {
            // the message the stash list shows (its reflog entry, which a rename changes), not the stash commit's
            String message;
            try (org.eclipse.jgit.api.Git git = RepoContext2.openGit(getWorkTree())) {
                message = RootSelection.readStashLookup(git.getRepository()).findStash(ObjectIds.of(stash)).getMessage();
            } catch (java.io.IOException e) {
                message = stash.getShortMessage();
            }
            StashActions.showRenameStashDialog(ObjectIds.of(stash), getModel().requireSingleSelection().getEntry(), message, runner,
                    owner.getOperationQueue(), getWindow());
        }
    }
}
