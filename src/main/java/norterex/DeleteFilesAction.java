package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Deletes the selected files from the working tree (the Index is not changed).
public final class DeleteFilesAction extends GitSelectionAction {
    public DeleteFilesAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull ProcessSettings processSettings) {
        super(files, host);
        init();
    }

    // applicable when files are selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && !getModel().getFileSelection().getChanges().isEmpty();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> paths = getSelectedPaths();
        if (!confirm("Delete", "Delete " + (paths.size() == 1 ? paths.get(0) : paths.size() + " files") + " from the working tree?", "Deleted files cannot be restored.")) {
            return;
        }
        runGit("Delete", git -> {
            for (String path : paths) {
                Files.deleteIfExists(new File(git.getRepository().getWorkTree(), path).toPath());
            }
        });
    }
}
