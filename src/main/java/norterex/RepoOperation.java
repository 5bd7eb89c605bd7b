package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Git operation on one repository, queued on a window's OperationQueue and performed in the background;
// the task it returns, if any, finishes in the UI thread.
public abstract class RepoOperation {
    protected static final NamedLogger logger = LoggerFactory.getLogger("norterex.operation");

    @NotNull
    private final ProjectEntry2 repository;

    protected RepoOperation(@NotNull ProjectEntry2 repository) {
        this.repository = repository;
    }

    // the repository the operation works on
    @NotNull
    public ProjectEntry2 getRepository() {
        return repository;
    }

    // item: what the operation was started for; session: opened on the repository for the time of the operation.
    // Operations that work on the repository's handle (its submodules, stashes, config) override execute instead.
    @Nullable
    protected EdtTask perform(@NotNull ToolItem item, @NotNull ClientSession session, @NotNull ToolContextArg context,
                              @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                              @NotNull CancellationToken cancellation) throws ApiException3 {
        if (session instanceof RepoHandle) {
            return execute(item, (RepoHandle) session, context, listener, progress, cancellation);
        }
        int flags = ClientSession.MUST_EXIST | (session.isBackground() ? ClientSession.BACKGROUND : 0);
        try (RepoHandle repo = new RepoHandle(session.getEntry(), flags)) {
            return execute(item, repo, context, listener, progress, cancellation);
        }
    }

    // The work of operations that override execute rather than perform; these must override one of the two.
    @Nullable
    protected EdtTask execute(@NotNull ToolItem item, @NotNull RepoHandle repo, @NotNull ToolContextArg context,
                              @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                              @NotNull CancellationToken cancellation) throws ApiException3 {
        throw new IllegalStateException(getClass().getName() + " does not implement its operation");
    }
}
