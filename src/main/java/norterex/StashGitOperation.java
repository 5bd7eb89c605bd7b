package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A stash operation done with JGit on the repository; a JGit failure becomes an ApiException3 and the changed
// stashes are reported to the listener afterwards.
abstract class StashGitOperation extends RepoOperation {

    protected StashGitOperation(@NotNull ProjectEntry2 repo) {
        super(repo);
    }

    // the work on the repository; false when it changed nothing (the stashes are then not reported)
    protected abstract boolean run(@NotNull Git git, @NotNull RepoHandle repo, @NotNull ToolContextArg context) throws GitAPIException;

    @Nullable
    @Override
    protected EdtTask execute(@NotNull ToolItem toolItem, @NotNull RepoHandle repo, @NotNull ToolContextArg context,
                              @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                              @NotNull CancellationToken cancellationToken) throws ApiException3 {
        try (Git git = new Git(repo.getRepository().getRepository())) {
            if (!run(git, repo, context)) {
                return null;
            }
        } catch (GitAPIException | org.eclipse.jgit.api.errors.JGitInternalException | org.eclipse.jgit.errors.NoWorkTreeException e) {  // e.g. the Index locked, thrown unchecked; a bare repository
            throw new ApiException3(e);
        }
        listener.onProgress(toolItem, FileAccess.STASHES, true);
        return null;
    }
}
