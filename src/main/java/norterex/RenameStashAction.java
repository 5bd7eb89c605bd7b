package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operation that renames a stash by replacing its message.
 * <p>
 * To use this class from outside this package, use {@link StashActions#showRenameStashDialog(GitObjectId, ProjectEntry2, String, TaskRunner, OperationQueue, ActionContext)}.
 */
final class RenameStashAction extends RepoOperation {
    /**
     * The stash, which should be renamed
     */
    private final GitObjectId stash;

    /**
     * The message
     */
    private final String message;

    /**
     * Creates and initializes a new instance.
     *
     * @param message the message.
     * @param repo the repo.
     * @param stash the stash, which should be renamed.
     */
    public RenameStashAction(@Nullable final String message, @NotNull final ProjectEntry2 repo, @NotNull final GitObjectId stash) {
        super(repo);
        this.stash = stash;
        this.message = message;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    protected EdtTask perform(@NotNull final ToolItem toolItem,
                              @NotNull final ClientSession repo,
                              @NotNull final ToolContextArg context,
                              @NotNull final ToolListenerArg listener,
                              @NotNull final ProgressListener progress,
                              @NotNull final CancellationToken cancellationToken)
            throws ApiException3 {
        logger.debug("Stash rename " + toolItem + " " + stash);

        final FetchMode fetchMode = context.getFetchMode();
        final RepoStashes stashes = repo.getStashes();
        stashes.drop(stash, fetchMode);
        stashes.store(stash, message, fetchMode);

        listener.onProgress(toolItem, FileAccess.STASHES, false);

        return null;
    }
}
