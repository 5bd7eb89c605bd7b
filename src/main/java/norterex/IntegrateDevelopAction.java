package norterex;

import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// git-flow: integrates the develop branch into the checked out feature branch (merges develop into it).
public final class IntegrateDevelopAction extends GitSelectionAction {

    public IntegrateDevelopAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // applies when git-flow is configured and a feature branch is checked out
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return isOnFeatureBranch(getModel().getSingleSelection());
    }

    // (also the rule of Finish Feature (Squash), which works on that branch)
    static boolean isOnFeatureBranch(@Nullable RepoModel repository) {
        RefFilter flow = repository != null ? repository.getFlowConfig() : null;
        Branch branch = repository != null ? repository.getCurrentBranch() : null;
        return flow != null && branch != null && !flow.getFeaturePrefix().isEmpty() && branch.getShortName().startsWith(flow.getFeaturePrefix());
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        runGit("Integrate Develop", git -> {
            Config config = git.getRepository().getConfig();
            String develop = FlowSupport.getDevelopBranch(config);
            Ref ref = git.getRepository().findRef(org.eclipse.jgit.lib.Constants.R_HEADS + develop);
            if (ref == null) {
                throw new java.io.IOException("Unknown branch: " + develop);
            }
            String branch = git.getRepository().getBranch();
            refuseStagedChanges(git, "merge");  // as git merge (JGit's left a staged new file untracked)
            org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException (MERGE_HEAD left)
            MergeResult result = git.merge().include(ref).setMessage("Merge branch '" + develop + "' into " + branch).call();
            log("Merging " + develop + " into " + branch + ": " + result.getMergeStatus());
            applyModes(git, before);  // of a conflicting merge's files too
            if (!result.getMergeStatus().isSuccessful()) {
                throw new java.io.IOException("Merging " + develop + " into " + branch + ": " + result.getMergeStatus()
                        + mergeProblems(result));
            }
        });
    }
}
