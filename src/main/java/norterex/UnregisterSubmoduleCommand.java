package norterex;

import java.util.List;

import org.eclipse.jgit.api.SubmoduleDeinitCommand;
import org.jetbrains.annotations.NotNull;

// Unregisters the selected submodules (git submodule deinit): their configuration and working trees are removed.
public final class UnregisterSubmoduleCommand extends GitSelectionAction {

    public UnregisterSubmoduleCommand(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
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
        if (!confirm("Unregister Submodule", "Unregister the selected submodules? Their working trees are removed.", null)) {
            return;
        }
        runGit("Unregister Submodule", git -> {
            SubmoduleDeinitCommand deinit = git.submoduleDeinit().setForce(true);
            for (String path : paths) {
                deinit.addPath(path);
            }
            deinit.call();
        });
    }
}
