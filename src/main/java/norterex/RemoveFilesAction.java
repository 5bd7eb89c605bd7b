package norterex;

import java.util.List;

import org.eclipse.jgit.api.RmCommand;
import org.jetbrains.annotations.NotNull;

// Removes the selected files from version control (the Index); the files stay on disk, untracked.
public final class RemoveFilesAction extends GitSelectionAction {

    public RemoveFilesAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ActionHost host, @NotNull FileModel fileModel) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return !getSelectedPaths().isEmpty();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> paths = getSelectedPaths();
        if (!confirm("Remove", "Remove " + (paths.size() == 1 ? paths.get(0) : paths.size() + " files")
                + " from version control? The local files are kept.", null)) {
            return;
        }
        runGit("Remove", git -> {
            RmCommand rm = git.rm().setCached(true);
            for (String path : paths) {
                rm.addFilepattern(path);
            }
            rm.call();
        });
    }
}
