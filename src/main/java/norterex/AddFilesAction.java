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

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws GitAPIException {
        AddCommand add = git.add();
        for (String path : paths) {
            add.addFilepattern(path);
        }
        add.call();
    }
}
