package norterex;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

// Stops the current branch from tracking its upstream branch (removes branch.<name>.remote/merge).
public final class ResetTrackingAction extends GitSelectionAction {

    public ResetTrackingAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        runGit("Reset Tracking", git -> {
            String branch = git.getRepository().getBranch();
            StoredConfig config = git.getRepository().getConfig();
            config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_REMOTE);
            config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_MERGE);
            config.save();
        });
    }
}
