package norterex;

import java.util.Collections;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

// git-flow: finishes the current feature branch: merges it into the develop branch (merge commit) and deletes it.
public final class FinishFeatureAction extends GitSelectionAction {
    private final FlowSupport flow;

    public FinishFeatureAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull FlowSupport flow) {
        super(files, host);
        this.flow = flow;
        init();
    }

    // applies when git-flow is configured and a feature branch is selected in the Branches view or checked out
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        RepoModel repository = getModel().getSingleSelection();
        RefFilter flow = repository != null ? repository.getFlowConfig() : null;
        Branch branch = repository != null ? repository.getCurrentBranch() : null;
        String name = getFocusedBranch() != null ? getFocusedBranch() : branch != null ? branch.getShortName() : null;  // as Finish Hotfix
        return flow != null && name != null && !flow.getFeaturePrefix().isEmpty() && name.startsWith(flow.getFeaturePrefix());
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getFocusedBranch();  // the branch selected in the Branches view, else the current one
        runGit("Finish Feature", git -> {
            Config config = git.getRepository().getConfig();
            String branch = branchOf(git, selected);
            if (!branch.startsWith(FlowSupport.getPrefix(config, "feature"))) {
                throw new java.io.IOException("The current branch " + branch + " is no feature branch.");
            }
            flow.finish(git, branch, Collections.singletonList(FlowSupport.getDevelopBranch(config)), false, null);
        });
    }
}
