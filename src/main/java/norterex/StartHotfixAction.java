/*
 * Start Hotfix command built on StartFlowBranchAction. It enables itself from the repository's
 * canStartHotfix state, reports blocking branches with their reason, and creates a StartHotfixTask
 * dialog operation configured for hotfixes.
 */
package norterex;

import com.miratra.norterex.Images;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class StartHotfixAction extends StartFlowBranchAction {
    public StartHotfixAction(@NotNull CommitSelectionModel model, @NotNull ToolContext modelq, @NotNull FlowOptionsProvider dialogFactory, @NotNull TaskRunner resources) {
        super(model, modelq, dialogFactory, resources, false);
        this.updateState();
    }

    @Override
    protected boolean canStart(RepositoryInfo stashes) {
        return stashes.canStartHotfix();
    }

    /**
     * Wraps the repository's blocking branches together with the reason they block.
     */
    @Override
    protected BlockResult createResult(GitFlowRepository repoSrc) {
        GitFlowOperations operations = repoSrc.getOperations();
        return new BlockResult(operations.getBlockingBranches(), operations.getBlockingReason());
    }

    @Override
    protected StartBranchOperation createBranchOperation(Set source, ValueHolder sync, String prefix, RefFilter branchConfig, boolean useTrackedBranch, TaskRunner resources, CertificateStore certificateStore) {
        // The flow config's hotfix prefix is the branch-name prefix, the texts name the master
        // branch the hotfix forks from, and 'hotfix.start.fetch' is passed alongside the
        // preferences for the fetch option.
        return new StartHotfixTask(this, branchConfig.getHotfixPrefix(), source, sync, prefix, "Hotfix", "hotfix", "Enter the name of the new hotfix branch. This operation will fork a new branch from the '" + branchConfig.getMasterBranch() + "' branch.", "Fetch from '" + branchConfig.getMasterBranch() + "' branch", this.toolContext.getPreferences(), "hotfix.start.fetch", useTrackedBranch, Images.startHotfix(), resources, certificateStore);
    }

    @Override
    protected String getTitle() {
        return "Start Hotfix";
    }
}
