package norterex;

import org.eclipse.jgit.lib.ConfigConstants;
import org.jetbrains.annotations.NotNull;

// Stops the selected local branch (else the current branch) from tracking its upstream branch (removes branch.<name>.remote/merge).
public final class ResetTrackingAction extends BranchTrackingAction {

    public ResetTrackingAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        runOnBranchConfig("Reset Tracking", (config, branch) -> {
            if (config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_MERGE) == null) {  // as git branch --unset-upstream
                throw new IllegalStateException("Branch '" + branch + "' has no upstream information.");
            }
            config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_REMOTE);
            config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_MERGE);
        });
    }
}
