package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Background work with a UI-thread follow-up. Subclasses do their work in execute(ProgressListener, CancellationToken)
// or createTask(...); by default it loads the commit snapshot and message for a commit row (BackgroundRunner).
class BackgroundTask implements TaskBody, ToolCommand {

    static final NamedLogger LOG = LoggerFactory.getLogger("norterex.task");

    final CommitRow item;
    final EditorReadyListener callback;
    final String message;
    final BackgroundRunner owner;

    BackgroundTask(BackgroundRunner runner, CommitRow item, EditorReadyListener callback, String message) {
        this.owner = runner;
        this.item = item;
        this.callback = callback;
        this.message = message;
    }

    protected BackgroundTask() {
        this(null, null, null, null);
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
        try {
            return execute(progress, cancellation);
        } catch (ApiException3 e) {
            LOG.warn(e.getMessage(), e);
            return null;
        }
    }

    @Nullable
    protected EdtTask execute(@NotNull ProgressListener progress, @NotNull CancellationToken cancellation) throws ApiException3 {
        return createTask(progress, cancellation);
    }

    // loads what the commit row's message is edited from, with a session of the row's repository
    @Nullable
    protected EdtTask createTask(@NotNull ProgressListener progress, @NotNull CancellationToken cancellation) throws ApiException3 {
        // the loading does not use a window
        return execute(new RefreshOptions2(), progress, cancellation, null);
    }

    @Nullable
    public EdtTask execute(@NotNull RefreshOptions2 sessionFactory, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificateStore) throws ApiException3 {
        String s;
        CommitSnapshot commitSnapshot;

        try (ClientSession session = sessionFactory.open(this.item.getRepository().getRepository())) {
            commitSnapshot = CommitActions.snapshotOf(session);
            s = CommitActions.messageOf(session, ProgressListener.NONE);
        }
        return new TaskCompletion(this, commitSnapshot, s);
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object obj, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificateStore) throws ApiException3 {
        return execute((RefreshOptions2) obj, progressListener, cancellation, certificateStore);
    }
}
