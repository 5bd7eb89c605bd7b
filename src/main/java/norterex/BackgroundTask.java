package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BackgroundTask implements TaskBody {

    final CommitRow item;
    final ResultListener3 callback;
    final String message;
    final BackgroundRunner owner;

    BackgroundTask(BackgroundRunner runner, CommitRow item, ResultListener3 callback, String message) {
        this.owner = runner;
        this.item = item;
        this.callback = callback;
        this.message = message;
    }

    @Nullable
    public EdtTask execute(@NotNull RefreshOptions2 sessionFactory, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificateStore) throws ApiException3 {
        String s;
        CommitSnapshot commitSnapshot;

        try (ClientSession session = sessionFactory.open(this.item.getRepository().getPath())) {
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
