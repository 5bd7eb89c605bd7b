package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PullRequestIntegrator implements JobHandler {
    final IntegratePullRequestAction owner;

    PullRequestIntegrator(IntegratePullRequestAction action) {
        owner = action;
    }

    @Nullable
    public EdtTask integrate(@NotNull RefreshOptions2 refreshOptions, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull ActionContext ui) throws ApiException {
        final BranchRef2 remoteHead = owner.pullRequest.getTargetBranch();
        try (RepoHandle repo = refreshOptions.open(owner.repository)) {
            ReviewRemotes remoteSet = new ReviewStore(repo).getRemotes();
            final RemoteConfig2 mergeResult = IntegratePullRequestAction.selectReviewRemote(owner.pullRequest.getSourceBranch(), remoteHead, remoteSet, repo.getRepo(), ui);
            final BlockResult result = owner.planIntegration(owner.pullRequest.getSourceBranch(), remoteHead, mergeResult, repo, cancellation, ui);
            final BranchRef2 localHead = (BranchRef2) result.getBranch();
            final HeadUpdateCallback callback = (HeadUpdateCallback) result.getCallback();

            MergeMode mode = MergeModePlanner.of(owner.repository.getHost(), repo.getProject().getRepo()).plan(localHead, remoteHead);
            final boolean rebaseAvailable = mode == MergeMode.FAST_FORWARD;

            final String commitMessage = CommitMessages.buildDefault(localHead, remoteHead, repo, null, cancellation);
            final boolean hasParents = 0 < remoteSet.getNames().size();

            return new EdtTask() {
                public void runInEdt(@NotNull ActionContext ui) {
                    final IntegrationDialog dialog = new IntegrationDialog(owner.pullRequest, owner.mergeOptions, hasParents, commitMessage, rebaseAvailable, owner.interactor, owner.integrationContext.getRepositoryContext().getLocalName(), owner.integrationContext.getRepositoryContext().getRemoteName(), ui, owner.repository);
                    dialog.setOnAccept(new BackgroundAction() {
                        protected void perform() {
                            final Operation title = new Operation("Integrate Pull Request");
                            owner.jobQueue.getTaskRegistry().submit(new RepoJob(owner.repository, ui) {
                                protected void execute(@NotNull RepoHandle repo, @NotNull Tag tag, @NotNull ToolContextArg context, @NotNull ToolListenerArg toolListener, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull ActionContext ui) throws ApiException {
                                    FetchMode fetchMode = context.getFetchMode();
                                    callback.onHeadUpdate(fetchMode, repo, cancellation);

                                    boolean rebase = dialog.isRebase();
                                    boolean squash = dialog.isSquash();
                                    MergeStrategy strategy;
                                    if (rebase) {
                                        strategy = MergeStrategy.REBASE;
                                    } else if (squash) {
                                        strategy = MergeStrategy.SQUASH;
                                    } else {
                                        strategy = MergeStrategy.MERGE;
                                    }
                                    String message = strategy == MergeStrategy.SQUASH ? dialog.getCommitMessage() : null;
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
    public EdtTask run(@NotNull Object refreshOptions2, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellationToken, @NotNull ActionContext actionContext) throws ApiException {
        return integrate((RefreshOptions2)refreshOptions2, progressListener, cancellationToken, actionContext);
    }
}
