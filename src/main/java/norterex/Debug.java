package norterex;

import java.util.Date;

// Debug tools for preview builds: a debug log channel and a dump of all threads on demand.
public final class Debug {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.debug");
    static volatile boolean enabled;

    private Debug() {
    }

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

    // Stops long loops of a thread that was interrupted (e.g. a cancelled background load).
    public static void check() {
        if (Thread.currentThread().isInterrupted()) {
            throw new java.util.concurrent.CancellationException("interrupted");
        }
    }
}
