package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

// Debug tools for preview builds: a debug log channel and a dump of all threads on demand.
public final class Debug {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.debug");
    static volatile boolean enabled;

    // Enables the debug log; the system property norterex.debug.threadDump=true also dumps all threads at exit.
    public static void init() {
        enabled = true;
        LOG.info("debug tools enabled at " + new Date());
        if (Settings.getBoolean("debug.threadDump", false)) {
            Runtime.getRuntime().addShutdownHook(new Thread(Debug::dumpThreads, "thread-dump"));
        }
    }

    public static void log(String message) {
        if (enabled || DebugFlags.isDebug()) {
            LOG.info(message);
        }
    }

    private static void dumpThreads() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            final StringBuilder text = new StringBuilder("thread " + entry.getKey().getName());
            for (StackTraceElement element : entry.getValue()) {
                text.append("\n\tat ").append(element);
            }
            LOG.info(text.toString());
        }
    }

    // Warns (with the stack) when blocking work such as a network request runs in the UI thread.
    public static void checkThread() {
        if (org.eclipse.swt.widgets.Display.getCurrent() != null) {
            LOG.warn("blocking call in the UI thread", new IllegalStateException("called in the UI thread"));
        }
    }

    // Logs (with the caller) that a feature is not implemented yet.
    public static void notImplemented() {
        LOG.warn("not implemented", new UnsupportedOperationException(Thread.currentThread().getStackTrace()[2].toString()));
    }

    // Logs (with the caller) a call that should not happen.
    public static void unexpected() {
        LOG.error("unexpected call", new IllegalStateException(Thread.currentThread().getStackTrace()[2].toString()));
    }

    // The Index entries of the repository the filter includes (with access MODE only the path itself), with their
    // file modes; stops (ApiException3) when the condition is enabled.
    @NotNull
    public static java.util.Map<RepoPath, org.eclipse.jgit.lib.FileMode> select(@NotNull PathFilter filter, @NotNull GitRepository repository,
                                                                                  @NotNull StopCondition stop) throws ApiException3 {
        RepositoryLayout layout = repository.getLayout();
        java.util.Map<RepoPath, org.eclipse.jgit.lib.FileMode> entries = new java.util.LinkedHashMap<>();
        try (org.eclipse.jgit.lib.Repository repo = new org.eclipse.jgit.storage.file.FileRepositoryBuilder()
                .setGitDir(layout.getGitDirectory()).setWorkTree(layout.getWorkingDirectory()).build()) {
            org.eclipse.jgit.dircache.DirCache index = repo.readDirCache();
            for (int i = 0; i < index.getEntryCount(); i++) {
                if (stop.isEnabled()) {
                    throw new ApiException3("Cancelled", "Reading the Index of " + layout.getWorkingDirectory() + " was cancelled.");
                }
                org.eclipse.jgit.dircache.DirCacheEntry entry = index.getEntry(i);
                RepoPath path = RepoPath.of(entry.getPathString());
                if (filter.getAccess(path) != null) {
                    entries.put(path, entry.getFileMode());
                }
            }
        } catch (java.io.IOException e) {
            throw new ApiException3(e);
        }
        return entries;
    }

    // Stops long loops of a thread that was interrupted (e.g. a cancelled background load).
    public static void check() {
        if (Thread.currentThread().isInterrupted()) {
            throw new java.util.concurrent.CancellationException("interrupted");
        }
    }
}
