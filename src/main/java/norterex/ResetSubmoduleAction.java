package norterex;

import java.util.List;

import org.eclipse.jgit.api.SubmoduleUpdateCommand;
import org.jetbrains.annotations.NotNull;

// Resets the selected submodules to the commit their parent repository records (git submodule update).
public final class ResetSubmoduleAction extends GitSelectionAction {

    public ResetSubmoduleAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull FilesViewContext context,
                                @NotNull FileTreeModel treeModel) {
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
        if (!confirm("Reset Submodule", "Reset the selected submodules to the commits recorded in the repository? Their local commits are left behind.", null)) {
            return;
        }
        runGit("Reset Submodule", git -> {
            SubmoduleUpdateCommand update = git.submoduleUpdate();
            for (String path : paths) {
                update.addPath(path);
            }
            update.call();
        });
    }
}
