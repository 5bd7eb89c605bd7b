package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.jetbrains.annotations.NotNull;

// Deletes the selected files from the working tree (the Index is not changed).
public final class DeleteFilesAction extends SelectedFilesGitAction {
    public DeleteFilesAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull ProcessSettings processSettings) {
        super("Delete", files, host);
    }

    // applicable when files are selected (of several repositories: each runs in its own)
    @Override
    protected boolean confirmPaths(@NotNull List<String> paths) {
        return confirm(getTitle(), "Delete " + describe(paths) + " from the working tree?", "Deleted files cannot be restored.");
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws IOException {
        for (String path : paths) {
            EnvVarParser.deleteRecursively(new File(git.getRepository().getWorkTree(), path));  // an ignored directory with its content
        }
    }
}
