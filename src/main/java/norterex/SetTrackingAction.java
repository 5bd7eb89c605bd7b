package norterex;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Makes the current branch track a remote branch ("remote/branch"), as branch.<name>.remote/merge.
public final class SetTrackingAction extends BranchTrackingAction {

    public SetTrackingAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String upstream = askText("Set Tracking", "Enter the remote branch to track (remote/branch), e.g. origin/main.", "origin/");
        if (upstream == null || upstream.indexOf('/') <= 0 || upstream.endsWith("/")) {
            return;
        }
        String remote = upstream.substring(0, upstream.indexOf('/'));
        String remoteBranch = upstream.substring(upstream.indexOf('/') + 1);
        runOnBranchConfig("Set Tracking", (config, branch) -> {
            config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_REMOTE, remote);
            config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_MERGE, Constants.R_HEADS + remoteBranch);
        });
    }
}
