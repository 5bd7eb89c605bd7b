package norterex;

import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RmCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Removes the selected files from version control (the Index); the files stay on disk, untracked.
public final class RemoveFilesAction extends SelectedFilesGitAction {

    public RemoveFilesAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ActionHost host, @NotNull FileModel fileModel) {
        super("Remove", files, host);
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return isTrackedSelected();
    }

    @Override
    protected boolean confirmPaths(@NotNull List<String> paths) {
        return confirm(getTitle(), "Remove " + describe(paths) + " from version control? The local files are kept.", null);
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws GitAPIException {
        RmCommand rm = git.rm().setCached(true);
        for (String path : paths) {
            rm.addFilepattern(path);
        }
        rm.call();
    }
}
