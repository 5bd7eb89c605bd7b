package norterex;

import java.util.List;

import org.eclipse.jgit.api.AddCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Add: puts the selected untracked files into the Index, so they become version controlled.
public final class AddFilesAction extends SelectedFilesGitAction {

    public AddFilesAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(AddTexts.getTitle(), files, host);
    }

    // applicable when an untracked file is selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        for (Object change : getModel().getFileSelection().getChanges()) {
            WorktreeState state = ((FileEntry) change).getWorktreeState();
            if (state == WorktreeState.UNTRACKED || state == WorktreeState.UNVERSIONED) {
                return true;
            }
        }
        return false;
    }

    // the untracked ones of the selected files: tracked files selected with them keep their changes unstaged (and their
    // conflicts), as Stage and Resolve are for those
    @Override
    protected List<String> getSelectedPaths() {
        return getSelectedChanges().stream().filter(change -> ((FileEntry) change).getWorktreeState() == WorktreeState.UNTRACKED
                || ((FileEntry) change).getWorktreeState() == WorktreeState.UNVERSIONED).map(change -> ((FileEntry) change).getFilePath().getPath()).toList();
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws GitAPIException {
        if (paths.isEmpty()) {  // none in this repository (a submodule's are added in it)
            return;
        }
        AddCommand add = git.add();
        for (String path : paths) {
            add.addFilepattern(path);
        }
        add.call();
    }
}
