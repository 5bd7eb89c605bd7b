package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// git-flow support: the branches and prefixes configured in git config (gitflow.branch.*, gitflow.prefix.*)
// and finishing a flow branch by merging it into its target branches and deleting it.
public final class FlowSupport {

    public FlowSupport(@NotNull ViewRegistry views, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host, @NotNull TaskRunner runner) {
    }

    // whether git-flow is configured (the develop branch is set)
    public static boolean isConfigured(@NotNull Config config) {
        return config.getString("gitflow", "branch", "develop") != null;
    }

    @NotNull
    public static String getDevelopBranch(@NotNull Config config) {
        String branch = config.getString("gitflow", "branch", "develop");
        return branch != null ? branch : "develop";
    }

    @NotNull
    public static String getMasterBranch(@NotNull Config config) {
        String branch = config.getString("gitflow", "branch", "master");
        return branch != null ? branch : "master";
    }

    // the prefix of the branches of a kind ("feature", "release", "hotfix", "support")
    @NotNull
    public static String getPrefix(@NotNull Config config, @NotNull String kind) {
        String prefix = config.getString("gitflow", "prefix", kind);
        return prefix != null ? prefix : kind + "/";
    }

    // merges the branch into each target (a merge commit each, or one squashed commit), tags the first target's
    // merge when a tag is given, then deletes the branch and checks out the last target
    public void finish(@NotNull Git git, @NotNull String branch, @NotNull List<String> targets, boolean squash, @Nullable String tag)
            throws GitAPIException, IOException {
        Ref ref = git.getRepository().findRef(Constants.R_HEADS + branch);
        if (ref == null) {
            throw new IOException("Unknown branch: " + branch);
        }
        GitSelectionAction.refuseStagedChanges(git, "merge");  // as git flow (JGit's merge left a staged new file untracked)
        GitSelectionAction.refuseChangedFiles(git);
        for (String target : targets) {
            CheckoutAction.refuseCheckedOutElsewhere(git, target);  // as git flow's git checkout, before any merge
        }
        boolean first = true;
        for (String target : targets) {
            git.checkout().setName(target).call();
            MergeCommand merge = git.merge().include(ref);
            if (squash) {
                merge.setSquash(true);
            } else {
                merge.setFastForward(MergeCommand.FastForwardMode.NO_FF);  // git's message: "Merge branch 'x'", " into <target>" but on master
            }
            MergeResult result = merge.call();
            if (!result.getMergeStatus().isSuccessful()) {
                GitSelectionAction.applyModes(git, git.getRepository().resolve(Constants.HEAD));  // of the conflicting files too
                throw new IOException("Merging " + branch + " into " + target + ": " + result.getMergeStatus()
                        + GitSelectionAction.mergeProblems(result));
            }
            if (squash && result.getMergeStatus() != MergeResult.MergeStatus.ALREADY_UP_TO_DATE) {  // as git commit: nothing to commit
                git.commit().setMessage("Squashed branch '" + branch + "'").call();
                git.getRepository().writeSquashCommitMsg(null);  // as git commit, which ends the squash merge (JGit keeps SQUASH_MSG)
            }
            GitSelectionAction.applyModes(git, git.getRepository().resolve(Constants.HEAD + "^1"));  // the target before its merge (or squashed commit)
            // a tag that exists is kept, as git flow skips it: made by a finish run before (a conflict on a later target)
            // or by the user (a new one failed after the first merge, at every try)
            ObjectId tagged = tag != null ? git.getRepository().resolve(Constants.R_TAGS + tag + "^{commit}") : null;
            if (first && tag != null && tagged == null) {
                git.tag().setName(tag).setMessage("Finished " + branch).call();
            }
            first = false;
        }
        CheckoutAction.refuseCheckedOutElsewhere(git, branch);  // as git branch -d (JGit deleted it under a linked worktree)
        git.branchDelete().setBranchNames(branch).setForce(squash).call();
    }
}
