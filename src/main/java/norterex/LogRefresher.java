package norterex;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reloads the log of a LogTab when the repository's refs change outside (commits, fetches on the command line):
// polls the modification times of HEAD and the refs; paused while an operation of the log refreshes it itself.
public final class LogRefresher implements TableModel {
    private static final long INTERVAL_SECONDS = 3;

    private final RepoLocation location;
    private final LogTab tab;
    private final EdtExecutor edt;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "log-refresher");
        thread.setDaemon(true);
        return thread;
    });
    @Nullable
    private ScheduledFuture<?> task;
    private volatile int pauses;
    private volatile long stamp;

    public LogRefresher(@NotNull RepoLocation location, @NotNull LogTab tab, @NotNull DataGraph data, @NotNull TaskQueue queue,
                        @NotNull EdtExecutor edt) {
        this.location = location;
        this.tab = tab;
        this.edt = edt;
    }

    public synchronized void start() {
        if (task == null) {
            stamp = readStamp();
            task = timer.scheduleWithFixedDelay(this::check, INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        timer.shutdown();
    }

    @Override
    public synchronized void pause() {
        pauses++;
    }

    // the changes made meanwhile are taken as seen: the operation refreshed the log itself
    @Override
    public synchronized void resume() {
        if (pauses > 0) {
            pauses--;
        }
        if (pauses == 0) {
            stamp = readStamp();
        }
    }

    private void check() {
        if (pauses > 0) {
            return;
        }
        long current = readStamp();
        if (current != stamp) {
            stamp = current;
            edt.getRunner().execute(() -> {
                if (!tab.isDisposed()) {
                    tab.logModel.reload(LoadMode.FORCE, Collections.emptySet());
                }
            });
        }
    }

    // the latest modification time of HEAD, packed-refs and the files below refs/
    private long readStamp() {
        File gitDir = location.getGitDirectory(), common = FileMonitor.getCommonDirectory(gitDir);
        long latest = Math.max(new File(gitDir, "HEAD").lastModified(), new File(common, "packed-refs").lastModified());
        return Math.max(latest, latestIn(new File(common, "refs")));
    }

    private static long latestIn(@NotNull File dir) {
        long latest = dir.lastModified();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                latest = Math.max(latest, child.isDirectory() ? latestIn(child) : child.lastModified());
            }
        }
        return latest;
    }
}
