package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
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

    @Override
    protected void performAction(@NotNull Object selection) {
        RepoModel repository = getModel().requireSingleSelection();
        RevCommit stash;
        try (Git git = Git.open(getWorkTree())) {
            String selected = getModel().getBranchModel().getSelectedStash();
            stash = null;
            for (RevCommit candidate : git.stashList().call()) {
                if (selected == null || selected.equals(candidate.name())) {
                    stash = candidate;
                    break;
                }
            }
        } catch (IOException | GitAPIException e) {
            Dialogs.showError("Rename Stash", "The stashes could not be read.", e.getMessage(), true, getWindow());
            return;
        }
        if (stash == null) {
            Dialogs.showMessage("Rename Stash", "The repository has no stash.", null, true, getWindow());
            return;
        }
        StashActions.showRenameStashDialog(ObjectIds.of(stash), repository.getEntry(), stash.getShortMessage(), runner,
                owner.getOperationQueue(), getWindow());
    }
}
