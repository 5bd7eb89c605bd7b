package norterex;

import java.io.IOException;
import java.util.Collection;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// Renames the most recent stash (stash@{0}) of the selected repository: asks for the new message in a dialog.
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
            Collection<RevCommit> stashes = git.stashList().call();
            stash = stashes.isEmpty() ? null : stashes.iterator().next();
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
