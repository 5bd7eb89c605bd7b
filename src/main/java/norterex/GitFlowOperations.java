package norterex;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.MergeResult.MergeStatus;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.NotMergedException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ProgressMonitor;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.FetchResult;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The git-flow operations (start a branch, start and finish a hotfix) of a repository, done with JGit.
public final class GitFlowOperations {
    private final GitFlowRepository repository;

    GitFlowOperations(@NotNull GitFlowRepository repository) {
        this.repository = repository;
    }

    // The version tag for finishing a hotfix branch: the tag prefix and the part of the branch name after the hotfix prefix (else the last '/').
    @Nullable
    public static Branch suggestVersionTag(@NotNull Branch branch, @NotNull RefFilter flowConfig) {
        String name = branch.getFullName();
        int slash = name.lastIndexOf('/');
        String version = slash >= 0 ? name.substring(slash + 1) : name;
        if (!flowConfig.getHotfixPrefix().isEmpty() && branch.getShortName().startsWith(flowConfig.getHotfixPrefix())) {
            version = branch.getShortName().substring(flowConfig.getHotfixPrefix().length());  // a prefix without '/', e.g. hf-
        }
        if (version.isEmpty() || Constants.HEAD.equals(version)) {
            return null;
        }
        return Branch.of(Constants.R_TAGS + flowConfig.getVersionTagPrefix() + version);
    }

    // Existing hotfix branches: git-flow allows only one at a time.
    @NotNull
    public Set<Branch> getBlockingBranches() throws ApiException3 {
        Set<Branch> result = new LinkedHashSet<>();
        try {
            List<Ref> refs = repository.getGit().getRepository().getRefDatabase()
                    .getRefsByPrefix(Constants.R_HEADS + repository.getHotfixPrefix());
            for (Ref ref : refs) {
                result.add(Branch.of(ref.getName()));
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        return result;
    }

    @Nullable
    public String getBlockingReason() throws ApiException3 {
        Set<Branch> blocking = getBlockingBranches();
        if (blocking.isEmpty()) {
            return null;
        }
        return "There is already a hotfix branch (" + blocking.iterator().next().getFullName() + "). Finish it first.";
    }

    // Forks hotfix/<name> from the master branch (fetched first when asked for) and checks it out.
    public void startHotfix(@NotNull String name, boolean fetch, @NotNull TaskProgressTracker progress,
                            @NotNull ToolListenerArg listener, @NotNull FetchMode output) throws ApiException3 {
        String blocking = getBlockingReason();
        if (blocking != null) {
            throw new ApiException3("Can't start hotfix", blocking);
        }
        Git git = repository.getGit();
        String master = repository.getMasterBranch();
        try {
            String start = Constants.R_HEADS + master;
            if (fetch) {
                fetch(git, progress, output);
                String fetched = Constants.R_REMOTES + remote(git) + "/" + master;
                start = git.getRepository().exactRef(fetched) != null ? fetched : start;  // a master the remote lacks: the local one, as git flow
            }
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's checkout throws its failure unchecked (the branch made), which ended the job unseen
            checkoutNew(git, repository.getHotfixPrefix() + name, start);
            output.onInfo("Started hotfix branch '" + repository.getHotfixPrefix() + name + "' from '" + master + "'.");
        } catch (GitAPIException | IOException | org.eclipse.jgit.errors.NoWorkTreeException e) {  // a bare repository
            throw new ApiException3(e);
        } finally {
            output.onFinished();
        }
    }

    // Creates the git-flow branch (prefix and name) from develop, or from master for a support branch, and checks it out.
    public void startBranch(@NotNull String branch, @NotNull ToolListenerArg listener, @NotNull FetchMode output) throws ApiException3 {
        Git git = repository.getGit();
        String support = git.getRepository().getConfig().getString("gitflow", "prefix", "support");
        String base = branch.startsWith(support != null ? support : "support/") ? repository.getMasterBranch() : repository.getDevelopBranch();
        try {
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's checkout throws its failure unchecked (the branch made), which ended the job unseen
            checkoutNew(git, branch, Constants.R_HEADS + base);
            output.onInfo("Started branch '" + branch + "' from '" + base + "'.");
        } catch (GitAPIException | IOException | org.eclipse.jgit.errors.NoWorkTreeException e) {  // a bare repository
            throw new ApiException3(e);
        } finally {
            output.onFinished();
        }
    }

    // Merges the hotfix into master (and develop), tags it, deletes the branch and pushes, as chosen.
    public void finishHotfix(@NotNull Branch hotfix, boolean fetch, boolean tag, @Nullable Branch tagName, boolean deleteBranch,
                             boolean push, boolean mergeToDevelop, @Nullable String message, @NotNull TaskProgressTracker progress,
                             @NotNull ResultSink deletion, @NotNull ToolListenerArg listener, @NotNull FetchMode output) throws ApiException3 {
        Git git = repository.getGit();
        String master = repository.getMasterBranch();
        String develop = repository.getDevelopBranch();
        String hotfixRef = hotfix.getFullName().startsWith(Constants.R_HEADS) ? hotfix.getFullName() : Constants.R_HEADS + hotfix.getFullName();
        try {
            GitSelectionAction.refuseStagedChanges(git, "merge");  // as git flow (JGit's merge left a staged new file untracked)
            GitSelectionAction.refuseChangedFiles(git);
            for (String branch : mergeToDevelop || fetch ? new String[] {master, develop} : new String[] {master}) {
                CheckoutAction.refuseCheckedOutElsewhere(git, branch);  // as git flow's git checkout, before any merge
            }
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's checkout throws its failure unchecked, which ended the job unseen
            if (fetch) {
                fetch(git, progress, output);
                // the hotfix goes onto the latest master (and develop) commits fetched, which they take up first, as the
                // hotfix takes up those pushed to its remote branch (which the push removes)
                for (String branch : new String[] {master, develop, hotfixRef.substring(Constants.R_HEADS.length())}) {
                    ObjectId latest = git.getRepository().resolve(Constants.R_REMOTES + remote(git) + "/" + branch);
                    if (latest != null && git.getRepository().findRef(Constants.R_HEADS + branch) != null) {
                        git.checkout().setName(branch).call();
                        MergeStatus caughtUp = git.merge().include(latest).setFastForward(MergeCommand.FastForwardMode.FF_ONLY).call().getMergeStatus();
                        if (!caughtUp.isSuccessful()) {  // diverged (ABORTED): said, as the merges' failures
                            throw new ApiException3("Taking up '" + remote(git) + "/" + branch + "' into '" + branch + "' failed: " + caughtUp);
                        }
                    }
                }
            }
            ObjectId hotfixId = git.getRepository().resolve(hotfixRef);
            if (hotfixId == null) {
                throw new ApiException3("Hotfix branch '" + hotfixRef + "' not found.");
            }
            merge(git, master, hotfixId, hotfixRef, output);  // the dialog's message is the tag's (git flow hotfix finish -f), not the merges'
            if (tag && tagName == null) {  // the tag name not editable (gitflow.finish.editTag off): the one the dialog proposes
                tagName = suggestVersionTag(hotfix, RefFilter.load(git.getRepository().getConfig(), java.util.Collections.emptyList()));
            }
            if (tag && tagName != null) {
                String tagShort = tagName.getFullName().startsWith(Constants.R_TAGS)
                        ? tagName.getFullName().substring(Constants.R_TAGS.length()) : tagName.getFullName();
                // a tag that exists is kept, as git flow skips it: made by a finish run before (a conflict on develop)
                // or by the user (a new one failed after master's merge, at every try)
                ObjectId tagged = git.getRepository().resolve(Constants.R_TAGS + tagShort + "^{commit}");
                if (tagged == null) {
                    git.tag().setName(tagShort).setAnnotated(true)
                            .setMessage(message != null ? message : tagShort).call();
                }
            }
            if (mergeToDevelop && git.getRepository().findRef(Constants.R_HEADS + develop) != null) {
                merge(git, develop, hotfixId, hotfixRef, output);
            }
            if (deleteBranch) {
                CheckoutAction.refuseCheckedOutElsewhere(git, hotfixRef.substring(Constants.R_HEADS.length()));  // as git branch -d
                git.checkout().setName(mergeToDevelop ? develop : master).call();  // git branch -d: merged into HEAD
                try {
                    git.branchDelete().setBranchNames(hotfixRef).call();
                } catch (NotMergedException e) {
                    if (!(deletion instanceof BranchDeletionSink) || !((BranchDeletionSink) deletion).confirmForceDelete(hotfixRef)) {
                        throw e;
                    }
                    git.branchDelete().setBranchNames(hotfixRef).setForce(true).call();
                }
            }
            if (push) {
                List<String> rejected = new java.util.ArrayList<>();
                org.eclipse.jgit.api.PushCommand pushing = git.push().setRemote(remote(git)).setProgressMonitor(progress).add(master).add(develop).setPushTags();
                // with the local branch also the remote hotfix branch goes ("Push results and remove remote hotfix branch")
                if (deleteBranch && git.getRepository().findRef(Constants.R_REMOTES + remote(git) + hotfixRef.substring(Constants.R_HEADS.length() - 1)) != null) {
                    pushing.add(":" + hotfixRef);
                }
                for (PushResult result : FilesPushToAction.call(pushing, output::onInfo)) {
                    for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                        output.onInfo(update.getRemoteName() + ": " + update.getStatus());
                        if (update.getStatus() != RemoteRefUpdate.Status.OK && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                            rejected.add(update.getRemoteName() + ": " + update.getStatus());
                        }
                    }
                }
                if (!rejected.isEmpty()) {
                    throw new ApiException3("The hotfix was finished, but pushing was refused: " + String.join(", ", rejected));
                }
            }
        } catch (GitAPIException | IOException e) {
            throw new ApiException3(e);
        } finally {
            output.onFinished();
        }
    }

    // git checkout -b: the new branch at the start point, checked out; a refused check out (local changes in the way)
    // leaves no branch, as with git (JGit adds the branch first)
    private static void checkoutNew(@NotNull Git git, @NotNull String branch, @NotNull String start) throws GitAPIException {
        git.branchCreate().setName(branch).setStartPoint(start).setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.NOTRACK).call();
        CheckoutAction.checkOutNew(git, Constants.R_HEADS + branch, false);
    }

    private static void fetch(@NotNull Git git, @NotNull ProgressMonitor progress, @NotNull FetchMode output) throws GitAPIException {
        FetchResult result = git.fetch().setRemote(remote(git)).setProgressMonitor(progress).call();
        if (result.getMessages() != null && !result.getMessages().isEmpty()) {
            output.onMessage(result.getMessages());
        }
        GitSelectionAction.log(result);  // a ref it could not update fails it, as git flow (it writes no output here)
    }

    // the git-flow remote (gitflow.origin), origin when none is configured
    @NotNull
    private static String remote(@NotNull Git git) {
        String remote = git.getRepository().getConfig().getString("gitflow", null, "origin");
        return remote != null ? remote : Constants.DEFAULT_REMOTE_NAME;
    }

    private static void merge(@NotNull Git git, @NotNull String target, @NotNull ObjectId hotfix, @NotNull String hotfixRef,
                              @NotNull FetchMode output) throws GitAPIException, IOException {
        git.checkout().setName(target).call();
        MergeResult result = git.merge().include(hotfixRef, hotfix).setFastForward(MergeCommand.FastForwardMode.NO_FF)
                .call();  // git's message, as git flow's merge: "Merge branch 'hotfix/...'" (into develop)
        if (!result.getMergeStatus().isSuccessful()) {
            GitSelectionAction.applyModes(git, git.getRepository().resolve(Constants.HEAD));  // of the conflicting files too
            throw new ApiException3("Merging the hotfix into '" + target + "' failed: " + result.getMergeStatus()
                    + GitSelectionAction.mergeProblems(result));  // as Finish Feature and Finish Release
        }
        GitSelectionAction.applyModes(git, git.getRepository().resolve(Constants.HEAD + "^1"));  // the target before the merge
        output.onInfo("Merged hotfix into '" + target + "'.");
    }
}
