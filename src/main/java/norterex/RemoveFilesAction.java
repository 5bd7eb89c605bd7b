/*
 * Untracks the selected files while keeping them on disk. The command is applicable only while
 * tracked files are selected, and it asks for confirmation listing the paths. It then stages their
 * removal as git rm --cached does. Status is read once beforehand, and the command stops on a path
 * whose staged content is unique.
 */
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
        org.eclipse.jgit.api.Status status = git.status().call();  // as git rm --cached
        for (String path : paths) {
            // Changed means Index differs from HEAD, and modified means the working tree differs
            // from the Index. Both together mean removal would discard content found nowhere else.
            // Throwing before rm.call() leaves the Index untouched for every path.
            if (status.getModified().contains(path) && status.getChanged().contains(path)) {
                throw new ApiException3("staged content different from both the file and the HEAD: " + path);
            }
            rm.addFilepattern(path);
        }
        rm.call();
    }
}
