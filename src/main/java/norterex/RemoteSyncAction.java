package norterex;

import org.jetbrains.annotations.NotNull;

// Remote > Synchronize: the SyncCommand, built from what the files view's actions have at hand; its
// options (sync.pushFirst, sync.pullRebase) and the "don't ask again" of its confirmation are kept in the confirmations.
public final class RemoteSyncAction extends SyncCommand {
    public RemoteSyncAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host,
                            @NotNull FilesViewContext context, @NotNull RepositoryContextAdapter remotes, @NotNull BackgroundFetchSettings fetchPreferences,
                            @NotNull com.miratra.norterex.MainContext main, @NotNull TaskRunner runner, @NotNull Object syncSettings,
                            @NotNull ListenerList listeners, @NotNull RepositoryStatus status) {
        super(files, new SyncSettings(status.getConfirmations()), host, main.getAppStates(), listeners, main.getServices(),
                context.viewParams.getToolJob(), runner, context.viewParams.appContext.getCodec(), host.getCredentials().getWindow(),
                status.getConfirmations());
    }
}
