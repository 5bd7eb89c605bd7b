package norterex;

import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;

// Synchronizes the current branch with its upstream: pulls (merging the remote commits), then pushes;
// the window's listeners are told afterwards so the views refresh.
public final class RemoteSyncAction extends GitSelectionAction {
    private final com.miratra.norterex.MainContext main;
    private final ListenerList listeners;
    private final RepositoryStatus status;

    public RemoteSyncAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host,
                            @NotNull FilesViewContext context, @NotNull RepositoryContextAdapter remotes, @NotNull BackgroundFetchSettings fetchPreferences,
                            @NotNull com.miratra.norterex.MainContext main, @NotNull TaskRunner runner, @NotNull Object syncSettings,
                            @NotNull ListenerList listeners, @NotNull RepositoryStatus status) {
        super(files, host);
        this.main = main;
        this.listeners = listeners;
        this.status = status;
        init();
    }

    // Only when no merge, rebase ... is in progress.
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && status.isIdle(getWorkTree());
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        CredentialsProvider credentials = main.getServices().getCredentialsProvider();
        runGit("Synchronize", git -> {
            PullResult pull = git.pull().setCredentialsProvider(credentials).call();
            if (!pull.isSuccessful()) {
                throw new java.io.IOException("Pull did not succeed: "
                        + (pull.getMergeResult() != null ? pull.getMergeResult().getMergeStatus() : String.valueOf(pull.getRebaseResult())));
            }
            FilesPushToAction.pushAndCheck(git.push().setCredentialsProvider(credentials));
            listeners.fire(this);
        });
    }
}
