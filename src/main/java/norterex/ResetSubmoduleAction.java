package norterex;

import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.SubmoduleUpdateCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Resets the selected submodules to the commit their parent repository records (git submodule update).
public final class ResetSubmoduleAction extends SelectedFilesGitAction {

    public ResetSubmoduleAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull FilesViewContext context,
                                @NotNull FileTreeModel treeModel) {
        super("Reset Submodule", files, host);
    }

    @Override
    protected boolean confirmPaths(@NotNull List<String> paths) {
        return confirm(getTitle(), "Reset the selected submodules to the commits recorded in the repository? Their local commits are left behind.", null);
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws GitAPIException {
        SubmoduleUpdateCommand update = git.submoduleUpdate();
        for (String path : paths) {
            update.addPath(path);
        }
        update.call();
    }
}
