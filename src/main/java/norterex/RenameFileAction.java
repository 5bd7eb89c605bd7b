package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Renames (moves) the selected file and stages the rename: the old path is removed, the new one added.
public final class RenameFileAction extends GitSelectionAction {

    public RenameFileAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null && getSelectedPaths().size() == 1;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> paths = getSelectedPaths();
        String oldPath = paths.get(0);
        String newPath = askText("Rename", "Enter the new path and name of the file.", oldPath);
        if (newPath == null || newPath.equals(oldPath)) {
            return;
        }
        File root = getWorkTree();
        runGit("Rename", git -> {
            File target = new File(root, newPath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.move(new File(root, oldPath).toPath(), target.toPath());
            git.rm().setCached(true).addFilepattern(oldPath).call();
            git.add().addFilepattern(RepoPath.of(newPath).getPath()).call();
        });
    }
}
