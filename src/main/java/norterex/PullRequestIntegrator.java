/*
 * Prepares and starts the integration of a pull request. The background step opens the repository,
 * picks a review remote, asks the owner action for an integration plan, checks whether a
 * fast-forward is possible and builds a default commit message. It then returns a UI task that
 * shows an integration dialog. When the user accepts, a repository job is queued. That job first
 * runs the plan's head-update callback, then turns the dialog's choices into a finish strategy and
 * applies the integration through the review state. The untyped job-handler entry point casts its
 * options and delegates to the typed method.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PullRequestIntegrator implements JobHandler {
    final IntegratePullRequestAction owner;

    PullRequestIntegrator(IntegratePullRequestAction action) {
        owner = action;
    }

    @Nullable
    public EdtTask integrate(@NotNull RefreshOptions2 refreshOptions, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore ui) throws ApiException {
        final BranchRef2 remoteHead = owner.pullRequest.getTargetBranch();
        try (RepoHandle repo = refreshOptions.open(owner.repository)) {
            ReviewRemotes remoteSet = new ReviewStore(repo).getRemotes();
            final BranchConfig mergeResult = IntegratePullRequestAction.selectReviewRemote(owner.pullRequest.getSourceBranch(), remoteHead, remoteSet, repo.getRepoContext(), ui);
            // The plan is built from the pull request's source branch, the target branch and the
            // chosen review remote, so the dialog and the later job both work from this one
            // result.
            final BlockResult result = owner.planIntegration(owner.pullRequest.getSourceBranch(), remoteHead, mergeResult, repo, cancellation, ui);
            // Both casts assume the plan returns a branch first and a head-update callback second;
            // any other shape fails here with a ClassCastException.
            final BranchRef2 localHead = (BranchRef2) result.getFirst();
            final HeadUpdateCallback callback = (HeadUpdateCallback) result.getSecond();

            MergeMode mode = MergeModePlanner.of(repo.getRepoContext()).plan(localHead, remoteHead);
            // Rebase is offered only when the planner reports a fast-forward from the local head
            // to the target branch; any other merge mode disables it.
            final boolean rebaseAvailable = mode == MergeMode.FAST_FORWARD;

            final String commitMessage = CommitMessages.buildDefault(localHead, remoteHead, repo, null, cancellation);
            // True as soon as the review remote set has at least one name, e.g. one remote gives 0
            // < 1.
            final boolean hasParents = 0 < remoteSet.getNames().size();

            // Every value the dialog and job need is computed above and held in final locals,
            // because this repository handle is closed once the try block ends. The queued job
            // uses the handle passed to its own execute method instead.
            return new EdtTask() {
                public void runInEdt(@NotNull CertificateStore ui) {
                    final IntegrationDialog dialog = new IntegrationDialog(owner.pullRequest, owner.mergeOptions, hasParents, commitMessage, rebaseAvailable, owner.interactor, owner.integrationContext.getRepositoryContext().getLocalName(), owner.integrationContext.getRepositoryContext().getRemoteName(), ui, owner.repository);
                    dialog.setOnAccept(new BackgroundAction() {
                        protected void perform() {
                            final Operation title = new Operation("Integrate Pull Request");
                            owner.jobQueue.getTaskQueue().submit(new RepoJob(owner.repository, ui) {
                                protected void execute(@NotNull RepoHandle repo, @NotNull Tag tag, @NotNull ToolContextArg context, @NotNull ToolListenerArg toolListener, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore ui) throws ApiException {
                                    FetchMode fetchMode = context.getFetchMode();
                                    // The head update runs before the strategy is applied, so the
                                    // integration starts from the branch the plan selected.
                                    callback.onHeadUpdate(fetchMode, repo, cancellation);

                                    boolean rebase = dialog.isRebase();
                                    boolean squash = dialog.isSquash();
                                    FinishStrategy strategy;
                                    // Rebase wins over squash when both are ticked: rebase true
                                    // and squash true gives REBASE, and squash alone gives SQUASH.
                                    if (rebase) {
                                        strategy = FinishStrategy.REBASE;
                                    } else if (squash) {
                                        strategy = FinishStrategy.SQUASH;
                                    } else {
                                        strategy = FinishStrategy.MERGE;
                                    }
                                    // Only a squash carries the edited commit message; merge and
                                    // rebase pass null.
                                    String message = strategy == FinishStrategy.SQUASH ? dialog.getCommitMessage() : null;
                                    boolean pushInsteadOfJustMerge = dialog.isPushAfter();
                                    boolean deleteRemoteBranch = dialog.isDeleteSource();
                                    new ReviewState(repo).applyIntegration(owner.pullRequest, tag, strategy, message, localHead, remoteHead, pushInsteadOfJustMerge, mergeResult, deleteRemoteBranch, repo, fetchMode, progress, cancellation);
                                }
                            }, title);
                        }
                    });
                }
            };
        }
    }

    @Nullable
    public EdtTask run(@NotNull Object refreshOptions2, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellationToken, @NotNull CertificateStore actionContext) throws ApiException {
        // The options must be a RefreshOptions2; any other object fails the cast with a
        // ClassCastException.
        return integrate((RefreshOptions2)refreshOptions2, progressListener, cancellationToken, actionContext);
    }
}
