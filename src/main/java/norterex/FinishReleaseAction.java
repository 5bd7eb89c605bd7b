package norterex;

import java.util.Arrays;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

// git-flow: finishes the current release branch: merges it into master, tags it with the release version, merges it into develop and deletes it.
public final class FinishReleaseAction extends GitSelectionAction {
    private final FlowSupport flow;

    public FinishReleaseAction(@NotNull ViewRegistry views, @NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull TaskRunner runner) {
        super(files, host);
        this.flow = new FlowSupport(views, repository, host, runner);
        init();
    }

    // applies when git-flow is configured and a release branch is selected in the Branches view or checked out
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        RepoModel repository = getModel().getSingleSelection();
        RefFilter flow = repository != null ? repository.getFlowConfig() : null;
        Branch branch = repository != null ? repository.getCurrentBranch() : null;
        String name = getFocusedBranch() != null ? getFocusedBranch() : branch != null ? branch.getShortName() : null;  // as Finish Hotfix
        return flow != null && name != null && !flow.getReleasePrefix().isEmpty() && name.startsWith(flow.getReleasePrefix());
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getFocusedBranch();  // the branch selected in the Branches view, else the current one
        runGit("Finish Release", git -> {
            Config config = git.getRepository().getConfig();
            String branch = branchOf(git, selected);
            String prefix = FlowSupport.getPrefix(config, "release");
            if (!branch.startsWith(prefix)) {
                throw new java.io.IOException("The current branch " + branch + " is no release branch.");
            }
            String versionTagPrefix = config.getString("gitflow", "prefix", "versiontag");
            String tag = (versionTagPrefix != null ? versionTagPrefix : "") + branch.substring(prefix.length());
            flow.finish(git, branch, Arrays.asList(FlowSupport.getMasterBranch(config), FlowSupport.getDevelopBranch(config)), false, tag);
        });
    }
}
