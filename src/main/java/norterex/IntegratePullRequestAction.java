/*
 * Menu action "Integrate" that queues a PullRequestIntegrator, plus helpers that plan how a pull
 * request's source and target branches are merged. planIntegration checks that the branches exist
 * and agree with an optional review remote, and asks the user to confirm unusual states. It
 * returns a BlockResult that pairs the effective source branch with a HeadUpdater, BranchCreator
 * or IntegrationMerge step. selectReviewRemote picks the remote, and checkoutBranch switches
 * branches only when needed. Failed checks raise ApiException3 with a message and a hint; a
 * refusal raises UserCancelledException.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class IntegratePullRequestAction extends MenuBuilder {
    final PullRequest pullRequest;
    final ConnectionSettings repository;
    final JobQueue jobQueue;
    final IntegrationContext integrationContext;
    final MergeOptions mergeOptions;
    final Interactor interactor;

    public IntegratePullRequestAction(@NotNull PullRequest pullRequest, @NotNull ConnectionSettings repository, @NotNull JobQueue jobQueue, @NotNull IntegrationContext integrationContext, @NotNull MergeOptions mergeOptions, @NotNull Interactor interactor) {
        this.pullRequest = pullRequest;
        this.repository = repository;
        this.jobQueue = jobQueue;
        this.integrationContext = integrationContext;
        this.mergeOptions = mergeOptions;
        this.interactor = interactor;

        this.setTitle(MenuLabels.get("Integrate"));
    }

    @Override
    protected void execute() {
        this.jobQueue.getTaskQueue().submit(new PullRequestIntegrator(this));
    }

    @NotNull
    BlockResult planIntegration(@NotNull BranchRef2 sourceBranch, @NotNull BranchRef2 targetBranch, @Nullable BranchConfig reviewRemote, @NotNull ClientSession session, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) throws ApiException3 {

        RepoContext2 repo = session.getRepoContext();
        // Without a review remote only local refs are consulted: both branches must resolve, the
        // source is used as given, and no dialog is shown.
        if (reviewRemote == null) {
            if (repo.resolve(sourceBranch) == null) {
                throw new ApiException3("Source branch '" + sourceBranch.getName() + "' does not exist.", "The Pull Request refers to an invalid source branch.");
            }

            if (repo.resolve(targetBranch) == null) {
                throw new ApiException3("Target branch '" + targetBranch.getName() + "' does not exist.", "The Pull Request refers to an invalid target branch.");
            }

            return new BlockResult(sourceBranch, new HeadUpdater(this, targetBranch));
        }

        // local refs might be not there

        BranchRef2 remoteSource = BranchRef2.of(reviewRemote.getRemoteName(), sourceBranch.getShortName());
        // A local source that tracks some branch must track remote/<short name> on the review
        // remote; a local branch with no tracked branch (null) passes this check.
        BranchRef2 trackedBranch = RefCatalog.findTrackedBranch(sourceBranch, session);
        if (trackedBranch != null && !Objects.equals(trackedBranch, remoteSource)) {
            throw new ApiException3("Local source branch '" + sourceBranch.getName() + "' does not track '" + remoteSource.getName() + "'.", "The local branch '" + sourceBranch.getName() + "' must be tracking '" + remoteSource.getName() + "' in order to integrate the Pull Request.");
        }

        if (repo.resolve(remoteSource) == null) {
            throw new ApiException3("Remote source branch '" + remoteSource.getName() + "' does not exist.", "Try to fetch from remote '" + reviewRemote.getRemoteName() + "' before. If the branch still won't show up, the Pull Request might be obsolete.");
        }

        // Going by the error texts, isAncestor(a, b) asks whether b is reachable from a. An
        // existing local source must therefore be contained in the remote source. If no local
        // source exists, the remote-tracking ref becomes the source of the returned plan.
        if (repo.resolve(sourceBranch) != null) {
            if (!CommitWalker.isAncestor(remoteSource, sourceBranch, repo, cancellation)) {
                throw new ApiException3("Local and remote source branches have diverged.", "Your local source branch '" + sourceBranch.getName() + "' has diverged from remote source branch '" + remoteSource.getName() + "'.\n\nMost likely you will want to integrate the changes from the remote branch. However to be sure, go to the Log, check the content of both branches and fix your local branch '" + sourceBranch.getName() + "' to be an ancestor of the remote branch '" + remoteSource.getName() + "'.");
            }
        } else {
            sourceBranch = remoteSource;
        }

        BranchRef2 remoteTarget = BranchRef2.of(reviewRemote.getRemoteName(), targetBranch.getShortName());

        GitObjectId remoteTargetCommit = repo.resolve(remoteTarget);
        if (remoteTargetCommit == null) {
            throw new ApiException3("Remote target branch '" + remoteTarget.getName() + "' does not exist.",
                    "Try to fetch from remote '" + reviewRemote.getRemoteName() + "' before. If the branch still won't show up, the Pull Request might be obsolete.");
        }

        GitObjectId targetCommit = this.pullRequest.getTargetCommitId();

        // The pull request's recorded target commit must be reachable from the remote target or
        // from the local target branch. If neither holds, the user must agree to go on, and
        // declining cancels.
        if (!CommitWalker.isAncestor(new RefLabelImpl(remoteTargetCommit), new RefLabelImpl(targetCommit), repo, cancellation) && !CommitWalker.isAncestor(targetBranch, new RefLabelImpl(targetCommit), repo, cancellation) &&
                !Dialogs.showConfirm(Titles.getTitle(),
                        "Do you want to integrate with possibly outdated information?",
                        "The Pull Request has been created for target commit '" + FormatUtil.abbreviate(targetCommit) + "', however this commit is not reachable from '" + remoteTarget.getName() + "'.\n\n" + "This may have different reasons:\n\n" + "- branch '" + remoteTarget.getName() + "' is not up-to-date: try to fetch again before integrating the Pull Request\n\n" + "- branch '" + remoteTarget.getName() + "' has been rebased or reset since the pull request had been created: this may result in (unexpected) conflicts when trying to integrate; maybe the Pull Request is obsolete already (but maybe it's fine as well)",
                        "Integrate",
                        false,
                        certificates)) {
            throw new UserCancelledException();
        }

        // A missing local target is created from the remote target, but only after confirmation.
        // The plan then uses BranchCreator and skips the divergence checks below.
        if (repo.resolve(targetBranch) == null) {
            if (!Dialogs.showConfirm(Titles.getTitle(),
                    "Do you want to create branch '" + targetBranch.getName() + "'?",
                    "To integrate the Pull Request, it's necessary to create target branch '" + targetBranch.getName() + "' from '" + remoteTarget.getName() + "'.",
                    "Create Branch",
                    false,
                    certificates)) {
                throw new UserCancelledException();
            }

            return new BlockResult(sourceBranch, new BranchCreator(this, remoteTarget, targetBranch));
        }

        // With both targets present there are three cases. If the local target already contains
        // the remote one, nothing is asked and fastForward stays false. If it is only behind, the
        // user chooses. If neither contains the other, the branches have diverged and integration
        // stops.
        boolean fastForward = false;

        if (!CommitWalker.isAncestor(targetBranch, remoteTarget, repo, cancellation)) {
            if (!CommitWalker.isAncestor(remoteTarget, targetBranch, repo, cancellation)) {
                throw new ApiException3("Local target branch '" + targetBranch.getName() + "' has diverged from remote target branch '" + remoteTarget.getName() + "'.",
                        "To integrate the Pull Request you have to first make sure that the local branch '" + targetBranch.getName() + "' is ahead of '" + remoteTarget.getName() + "', either by merging, rebasing or resetting.");
            }

            int choice = 0;
            choice = Dialogs.showChoice(Titles.getTitle(), "Do you want to fast-forward branch '" + targetBranch.getName() + "' to '" + remoteTarget.getName() + "'?",
                    "The Pull Request refers to the remote target '" + remoteTarget.getName() + "'. It's recommended to fast-forward merge your local '" + targetBranch.getName() + "' branch, so the integrated result is what the Pull Request's author has intended.",
                    "Fast-forward Merge",
                    "Keep as is",
                    true,
                    true,
                    certificates);
            // A result of -1 cancels, and only 8 sets fastForward; any other value keeps the local
            // target as it is.
            if (choice == -1) {
                throw new UserCancelledException();
            }

            if (choice == 8) {
                fastForward = true;
            }
        }

        return new BlockResult(sourceBranch, new IntegrationMerge(this, targetBranch, fastForward, remoteTarget));
    }

    /**
     * Checks out the branch only when it differs from the current branch, passing the given fetch
     * mode and no progress listener.
     */
    static void checkoutBranch(@NotNull BranchRef2 branch, @NotNull FetchMode fetchMode, @NotNull ClientSession session) throws ApiException3 {

        RepoContext2 repo = session.getRepoContext();
        boolean isCurrent = Objects.equals(branch, repo.getCurrentBranch());
        if (!isCurrent) {
            session.getCheckout()
                    .checkout(
                            branch, null, false, false, false, fetchMode, ProgressListener.NONE);
        }

    }

    /**
     * With no review remotes it returns null, which makes planIntegration work on local branches
     * only. A single remote is returned without checking its branches. With several, only those
     * holding both branches are candidates.
     */
    @Nullable
    static BranchConfig selectReviewRemote(@NotNull BranchRef2 source, @NotNull BranchRef2 target, @NotNull ReviewRemotes reviewRemotes, @NotNull RepoContext2 repo, @NotNull CertificateStore certificates) throws ApiException3 {

        Set remotes = reviewRemotes.getRemotes();
        if (remotes.isEmpty()) {
            return null;
        } else if (remotes.size() == 1) {
            return (BranchConfig) remotes.iterator().next();
        } else {
            // Remote branches are copied into a HashSet, so each candidate is checked with
            // contains on BranchRef2 values built from the remote name and a short name.
            Set remoteBranches = new HashSet(RefUtils.remoteBranches(repo));
            Set applicable = new HashSet();
            Iterator iterator = remotes.iterator();

            // keep only the remotes which contain both the source and the target branch
            while (true) {
                BranchConfig remote;
                // The inner loop skips remotes without remote/source, and survivors count only if
                // remote/target also exists. When the iterator runs out: none applicable is an
                // error, one is returned, and more open a chooser where a null choice cancels.
                // With r1 holding both branches and r2 only the source, r1 is returned without a
                // dialog.
                do {
                    if (!iterator.hasNext()) {
                        if (applicable.isEmpty()) {
                            throw new ApiException3("No applicable review-remote.", "There is no review-remote which contains source branch '" + source.getName() + "' as well as target branch '" + target.getName() + "'.");
                        } else if (applicable.size() == 1) {
                            return (BranchConfig) applicable.iterator().next();
                        } else {
                            RemoteChoice choice = (RemoteChoice) (new ReviewRemoteChooser(applicable, certificates)).choose();
                            if (choice == null) {
                                throw new UserCancelledException();
                            }

                            return choice.getRemote();
                        }
                    }

                    remote = (BranchConfig) iterator.next();
                } while (!remoteBranches.contains(BranchRef2.of(remote.getRemoteName(), source.getShortName())));

                if (remoteBranches.contains(BranchRef2.of(remote.getRemoteName(), target.getShortName()))) {
                    applicable.add(remote);
                }
            }
        }
    }

}
