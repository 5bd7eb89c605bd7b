package norterex;

import java.util.Collections;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Pulls the repository (fetch, then merge or rebase as the branch is configured) as a repository task.
class SyncDialogRunner extends RepositoryTask {
    final SyncAction owner;
    final RepoModel repo;
    final TaskExecutor scheduler;

    SyncDialogRunner(SyncAction owner, RepoModel repo, TaskExecutor scheduler) {
        super(Collections.singleton(repo), true);
        this.owner = owner;
        this.repo = repo;
        this.scheduler = scheduler;
    }

    @Override
    @Nullable
    protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                 @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
        progress.setText("Pulling " + repo.getDisplayName());
        try (Git git = new Git(session.getRepository().getRepository())) {
            PullResult result = git.pull().call();
            if (result.getFetchResult() != null && !result.getFetchResult().getMessages().isEmpty()) {
                context.log(result.getFetchResult().getMessages());
            }
            if (!result.isSuccessful()) {
                context.addError("Pull of " + repo.getDisplayName() + " did not complete: "
                        + (result.getMergeResult() != null ? result.getMergeResult().getMergeStatus()
                        : result.getRebaseResult() != null ? result.getRebaseResult().getStatus() : "unknown"));
            }
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        }
        return null;
    }
}
