/*
 * Base for hosting operations that need a repository handle rather than a bare client session. The
 * final executeRemote hands the work to the subclass's execute, reusing the session when it
 * already is a handle. Otherwise it opens a handle on the session's entry just for that call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A hosting operation that works on the repository's handle (its refs, config and working tree).
abstract class RepoJob extends RemoteOperation {
    protected RepoJob(@NotNull ConnectionSettings settings, @NotNull CertificateStore certificates) {
        super(settings, certificates);
    }

    protected abstract void execute(@NotNull RepoHandle repo, @NotNull Tag tag, @NotNull ToolContextArg context, @NotNull ToolListenerArg toolListener,
                                    @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore ui) throws ApiException;

    @Override
    protected final void executeRemote(@NotNull ClientSession session, @NotNull Tag tag, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg toolListener,
                                       @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) throws ApiException3 {
        // A session that already is a handle is passed through as is and is not closed here, since
        // it was not opened here.
        if (session instanceof RepoHandle) {
            execute((RepoHandle) session, tag, toolContext, toolListener, progress, cancellation, certificates);
            return;
        }
        // MUST_EXIST is the only flag passed; try-with-resources closes the handle once execute
        // returns or throws.
        try (RepoHandle repo = new RepoHandle(session.getEntry(), ClientSession.MUST_EXIST)) {
            execute(repo, tag, toolContext, toolListener, progress, cancellation, certificates);
        }
    }
}
