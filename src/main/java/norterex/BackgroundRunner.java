package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BackgroundRunner implements TaskExecutor {

    final CommitService repository;
    private final TaskQueue executor;

    public BackgroundRunner(@NotNull CommitService commitService, @NotNull TaskQueue taskQueue) {
        this.repository = commitService;
        this.executor = taskQueue;
    }

    public void runInBackground(@NotNull final CommitRow commitRow, @Nullable String s, @NotNull final CertificateStore certificateStore, @NotNull final ResultListener3 resultListener3) {
        Resolver.requireBackground();
        this.executor.submit(new BackgroundTask(this, commitRow, resultListener3, s));
    }

    @Override
    public void runInBackground(@NotNull Commit commit, @Nullable String s, @NotNull CertificateStore certificateStore, @NotNull ResultListener3 resultListener3) {
        runInBackground((CommitRow) commit, s, certificateStore, resultListener3);
    }
}
