/*
 * Keeps one log of a repository root and builds a new one when the cached log cannot be reused.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LogChooserCache {

    /**
     * Read once, when the class is initialized, from the logchooser.cache setting.
     */
    private static final int CACHE_SIZE = Settings.getInt("logchooser.cache",0,Integer.MAX_VALUE,10000);

    private ChooserLog log;

    public ChooserLog getLog(@NotNull ConnectionSettings root) {
        // The log is rebuilt if any check fails. With a limit of 10000, a cache of 10000 entries
        // is kept and 10001 entries forces a rebuild.
        if (log == null || !log.isReady() ||
            !log.getSource().getPath().equals(root.getPath()) ||
            log.getCache().size() > CACHE_SIZE ||
            log.getState().getError() != null
        ) {
            log = new ChooserLog(new FileToolItem(root, RepoPath.ROOT),null, EntryMode.ALL,false, LogVisitor.DEFAULT,new LogChooserSettings());
        }
        return log;
    }

    // the state of the log of the repository root (read again when the cached log is stale)
    @NotNull
    public LogState open(@NotNull ConnectionSettings root) {
        return getLog(root).getState();
    }

    public void invalidate() {
        // The next getLog or open call then builds a new log.
        log = null;
    }
}
