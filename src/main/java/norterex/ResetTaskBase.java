package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Resets (a task of the window's queue, which reports its errors) the current branch of a repository to a commit (optionally after fetching); while it runs, the operation
// is listed in the log's operations.
final class ResetTaskBase extends RepositoryTask {
    private final boolean fetch;
    private final ProjectEntry2 repository;
    private final GitObjectId commit;
    private final ResetMode mode;
    private final boolean workingTree;
    private final OperationSet operations;

    // workingTree: the reset changes the files of the working tree (hard)
    ResetTaskBase(boolean fetch, @NotNull ProjectEntry2 repository, @NotNull GitObjectId commit, @NotNull ResetMode mode,
                  boolean workingTree, ViewContext options, @NotNull OperationSet operations, @NotNull CertificateStore window) {
        super(Collections.singleton(new FileToolItem(repository, RepoPath.ROOT)), true);
        this.fetch = fetch;
        this.repository = repository;
        this.commit = commit;
        this.mode = mode;
        this.workingTree = workingTree;
        this.operations = operations;
    }

    @Override
    protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                 @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
        List<String> paths = Collections.singletonList("");
        operations.add(repository, paths);
        try (Git git = Git.wrap(session.getContext().getRepository())) {
            if (fetch) {
                progress.setText("Fetching");
                git.fetch().call();
            }
            progress.setText("Resetting to " + commit.getName());
            ResetAction.reset(git, mode.toResetType(), commit.getName());
            listener.onProgress(entry, FileAccess.CHANGED, workingTree);
        } catch (GitAPIException | java.io.IOException e) {
            context.addError(String.valueOf(e.getMessage()));
        } finally {
            operations.remove(repository, paths);
        }
        return null;
    }
}
