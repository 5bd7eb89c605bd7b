package norterex;

import org.jetbrains.annotations.NotNull;

// Bundles what push and pull workflows share: the window's config, credentials, the background executor and the commit source.
public final class WorkflowHelper {
    private final RebaseConfig config;
    private final AuthSettings auth;

    public WorkflowHelper(@NotNull RebaseConfig config, @NotNull AuthSettings auth, @NotNull ProcessSettings executor, CommitSource commitSource) {
        this.config = config;
        this.auth = auth;
    }

    @NotNull
    public AuthSettings getAuth() {
        return auth;
    }

    // shows a failed background operation to the user in the window
    public void reportFailure(@NotNull String title, @NotNull Exception e) {
        if (UserCancelledException.isCause(e)) {  // a cancel (e.g. of the SSH login) is no failure to show
            return;
        }
        Resolver.asyncExec(() -> Dialogs.showAsyncWarning(title, e.getMessage() != null ? e.getMessage() : e.toString(),
                null, false, config.getCertificateStore()));
    }
}
