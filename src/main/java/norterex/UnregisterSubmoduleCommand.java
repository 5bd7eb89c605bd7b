package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Unregisters the selected submodules (git submodule deinit): their configuration and working trees are removed.
public final class UnregisterSubmoduleCommand extends SelectedFilesGitAction {

    public UnregisterSubmoduleCommand(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super("Unregister Submodule", files, host);
    }

    @Override
    protected boolean confirmPaths(@NotNull List<String> paths) {
        return confirm(getTitle(), "Unregister the selected submodules? Their working trees are removed.", null);
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws GitAPIException, IOException {
        for (String path : paths) {
            SubmoduleDeinitOperation.deinit(git, path, true);
        }
    }
}
