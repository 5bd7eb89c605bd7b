/*
 * Unregisters each selected submodule path in turn: deinit, git rm of its index entry, removal of
 * the directory left behind, then removal of its sections from .gitmodules and staging of that
 * file. Each path finishes all of these steps before the next path begins.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Unregisters the selected submodules (git submodule deinit, then git rm): their configuration and working trees are
// removed, and their entries in the index and in .gitmodules (staged).
public final class UnregisterSubmoduleCommand extends SelectedFilesGitAction {

    public UnregisterSubmoduleCommand(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super("Unregister Submodule", files, host);
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        // Every selected change must be a submodule; one ordinary file makes the command
        // unavailable.
        return super.isApplicable(selection) && getSelectedChanges().stream().allMatch(change -> ((FileEntry) change).getKind() == NodeKind.SUBMODULE);
    }

    @Override
    protected boolean confirmPaths(@NotNull List<String> paths) {
        return confirm(getTitle(), "Unregister the selected submodules? Their working trees are removed.", null);
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws GitAPIException, IOException {
        for (String path : paths) {
            SubmoduleDeinitOperation.deinit(git, path, true);
            git.rm().addFilepattern(path).call();
            new java.io.File(git.getRepository().getWorkTree(), path).delete();  // the empty directory deinit leaves, as git rm removes it
            // .gitmodules is loaded again for each path, so it includes the sections that the
            // previous path's save already removed.
            org.eclipse.jgit.storage.file.FileBasedConfig modules = new org.eclipse.jgit.storage.file.FileBasedConfig(
                    new java.io.File(git.getRepository().getWorkTree(), ".gitmodules"), git.getRepository().getFS());
            try {
                modules.load();
            } catch (org.eclipse.jgit.errors.ConfigInvalidException e) {
                // Wrapped as an IOException so the error fits the exceptions run declares.
                throw new IOException(e.getMessage());
            }
            // Sections are found by their path value, not their name, and every section with that
            // path is removed.
            for (String name : modules.getSubsections("submodule")) {
                if (path.equals(modules.getString("submodule", name, "path"))) {
                    modules.unsetSection("submodule", name);
                }
            }
            modules.save();
            // Stages the edited .gitmodules so that its change goes into the index together with
            // the rm.
            git.add().addFilepattern(".gitmodules").call();
        }
    }
}
