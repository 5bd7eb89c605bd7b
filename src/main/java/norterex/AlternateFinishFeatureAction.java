package norterex;

import java.util.Collections;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

// git-flow: finishes the current feature branch with one squashed commit on the develop branch and deletes it.
public final class AlternateFinishFeatureAction extends GitSelectionAction {
    private final FlowSupport flow;

    public AlternateFinishFeatureAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull FlowSupport flow) {
        super(files, host);
        this.flow = flow;
        init();
    }

    // as Finish Feature, on the current branch it takes
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return IntegrateDevelopAction.isOnFeatureBranch(getModel().getSingleSelection());
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        runGit("Finish Feature (Squash)", git -> {
            Config config = git.getRepository().getConfig();
            String branch = git.getRepository().getBranch();
            if (!branch.startsWith(FlowSupport.getPrefix(config, "feature"))) {
                throw new java.io.IOException("The current branch " + branch + " is no feature branch.");
            }
            flow.finish(git, branch, Collections.singletonList(FlowSupport.getDevelopBranch(config)), true, null);
        });
    }
}
