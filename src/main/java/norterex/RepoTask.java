/*
 * Base for a task on one repository: the task covers a single item at the repository root, and
 * each run opens a fresh repository handle, passes it to the subclass's execute and closes it
 * afterwards.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A task on one repository that works with a repository handle of its own.
public abstract class RepoTask extends RepositoryTask {
    protected RepoTask(@NotNull ProjectEntry2 repository) {
        super(Collections.singleton(new FileToolItem(repository, RepoPath.ROOT)), true);
    }

    @Override
    @Nullable
    protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                 @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
        // The handle is closed as soon as execute returns or throws, so an EdtTask it returns
        // cannot use that handle when it runs later.
        try (RepoHandle repo = new RepoHandle(session.getEntry(), ClientSession.MUST_EXIST)) {
            return execute(entry, repo, context, listener, progress, token);
        }
    }

    @Nullable
    protected abstract EdtTask execute(@NotNull ToolItem item, @NotNull RepoHandle repo, @NotNull ToolContextArg context,
                                       @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation);
}
