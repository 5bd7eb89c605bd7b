/*
 * Run as a repository task, it drops each given stash id through the repository's stashes with the
 * context's fetch mode, then tells the listener that the stashes changed.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Drops the stashes with the given commit ids.
final class DropStashOperation extends RepoOperation {
    private final List stashes;

    DropStashOperation(@NotNull ProjectEntry2 repo, @NotNull List stashes) {
        super(repo);
        this.stashes = stashes;
    }

    @Nullable
    @Override
    protected EdtTask execute(@NotNull ToolItem toolItem, @NotNull RepoHandle repo, @NotNull ToolContextArg context,
                              @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                              @NotNull CancellationToken cancellationToken) throws ApiException3 {
        RepoStashes repoStashes = repo.getStashes();
        // Stashes are dropped in list order; an exception from drop ends the loop, skipping the
        // later stashes and the notification.
        for (Object stash : stashes) {
            repoStashes.drop((GitObjectId) stash, context.getFetchMode());
        }
        listener.onProgress(toolItem, FileAccess.STASHES, false);
        return null;
    }
}
