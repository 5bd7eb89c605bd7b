package norterex;

import java.util.List;

import org.eclipse.jgit.api.SubmoduleSyncCommand;
import org.jetbrains.annotations.NotNull;

// Synchronizes the URLs of the selected submodules (or all) from .gitmodules into the repository configuration.
public final class SyncSubmoduleAction extends GitSelectionAction {

    public SyncSubmoduleAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull FilesViewContext context, @NotNull LabelMapper labels) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> paths = getSelectedPaths();
        runGit("Synchronize Submodules", git -> {
            SubmoduleSyncCommand sync = git.submoduleSync();
            for (String path : paths) {
                sync.addPath(path);
            }
            sync.call();
        });
    }
}
