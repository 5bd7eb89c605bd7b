package norterex;

import java.io.File;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

// Searches the user's home directory for Git and Mercurial repositories (used at first start, when the
// repository manager is still empty). Only directories accepted by the filter are searched; every
// repository found is handed to handleEvent. reload() searches on the calling thread until done or stopped.
public abstract class RepositorySearch {
    private static final int MAX_DEPTH = 4;

    private final FileFilter filter;
    private volatile boolean stopped;

    protected RepositorySearch(@NotNull FileFilter filter) {
        this.filter = filter;
    }

    protected abstract void handleEvent(@NotNull FoundRepository event);

    public void reload() {
        search(new File(Settings.userHome), 0);
    }

    public void stop() {
        stopped = true;
    }

    private void search(@NotNull File dir, int depth) {
        if (stopped) {
            return;
        }
        if (new File(dir, ".git").exists()) {
            handleEvent(new FoundRepository(dir, true));
            return;
        }
        if (new File(dir, ".hg").isDirectory()) {
            handleEvent(new FoundRepository(dir, false));
            return;
        }
        if (depth == MAX_DEPTH) {
            return;
        }
        final File[] children = dir.listFiles(filter::accept);
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            search(child, depth + 1);
        }
    }
}
