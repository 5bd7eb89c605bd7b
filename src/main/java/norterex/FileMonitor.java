package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Watches the repositories of a window's open logs: when Git's files of a registered repository (HEAD, index,
// refs) change on disk, e.g. by a command run outside, its listeners are told to refresh; with workTree also when
// files of its working tree are edited, added or removed.
public final class FileMonitor {
    private static final long INTERVAL_MS = 2000;
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.filemonitor");
    // the monitors created, for Debug > Log File Monitor State
    private static final java.util.Set<FileMonitor> MONITORS = java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));
    // Debug > Log File Monitor Events: each change noticed is logged
    static volatile boolean logEvents;

    private final Map<File, List<RefreshListener>> listeners = new HashMap<>();
    private final Map<File, Long> stamps = new HashMap<>();
    @Nullable
    private ScheduledExecutorService timer;
    @Nullable
    private ScheduledFuture<?> check;
    private final boolean workTree;

    public FileMonitor() {
        this(false);
    }

    public FileMonitor(boolean workTree) {
        this.workTree = workTree;
        MONITORS.add(this);
    }

    // the watched directories of all monitors with their listener counts, for the log
    @NotNull
    static String describeAll() {
        StringBuilder text = new StringBuilder();
        synchronized (MONITORS) {
            for (FileMonitor monitor : MONITORS) {
                synchronized (monitor) {
                    text.append("\n  monitor ").append(monitor.check != null ? "running" : "idle");
                    monitor.listeners.forEach((dir, list) -> text.append("\n    ").append(dir).append(" (").append(list.size()).append(" listeners)"));
                }
            }
        }
        return text.toString();
    }

    public synchronized void register(@NotNull File directory, @NotNull RefreshListener listener) {
        listeners.computeIfAbsent(directory, key -> new ArrayList<>()).add(listener);
        stamps.computeIfAbsent(directory, this::getStamp);  // one watched already keeps its stamp: a change not seen yet is still told
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "log file monitor");
                thread.setDaemon(true);
                return thread;
            });
        }
        if (check == null) {
            check = timer.scheduleWithFixedDelay(this::checkAll, INTERVAL_MS, INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void unregister(@NotNull File directory, @NotNull RefreshListener listener) {
        List<RefreshListener> list = listeners.get(directory);
        if (list == null) {
            return;
        }
        list.remove(listener);
        if (list.isEmpty()) {
            listeners.remove(directory);
            stamps.remove(directory);
        }
        if (listeners.isEmpty() && check != null) {
            check.cancel(false);
            check = null;
            if (timer != null) {
                timer.shutdown();
                timer = null;
            }
        }
    }

    private void checkAll() {
        List<RefreshListener> changed = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<File, List<RefreshListener>> entry : listeners.entrySet()) {
                long stamp = getStamp(entry.getKey());
                Long old = stamps.put(entry.getKey(), stamp);
                if (old != null && old != stamp) {
                    changed.addAll(entry.getValue());
                    if (logEvents) {
                        LOG.info("changed: " + entry.getKey());
                    }
                }
            }
        }
        for (RefreshListener listener : changed) {
            listener.onBusyChanged(false);
        }
    }

    // the latest modification time of the files Git changes when the repository's state changes, also of the
    // HEADs of its submodules (.git/modules/NAME), which tell whether a submodule is modified
    private long getStamp(@NotNull File directory) {
        // .git, or where a submodule's .git file points; a bare repository is its own
        File gitDir = RepoContext2.getAdminDirectory(directory);
        if (gitDir == null) {
            gitDir = directory;
        }
        long stamp = getModulesStamp(new File(gitDir, "modules"));
        // the folder itself changes when a state's files come or go (MERGE_HEAD, rebase-merge, sequencer), also when HEAD
        // and the index stay as they are (git rebase, merge or cherry-pick --quit)
        stamp = Math.max(stamp, gitDir.lastModified());
        // a linked worktree's git dir (.git/worktrees/NAME) has its HEAD and index; the refs, config and excludes are the common dir's
        File common = getCommonDirectory(gitDir);
        for (String name : new String[]{Constants.HEAD, "index", Constants.PACKED_REFS, Constants.FETCH_HEAD, Constants.CONFIG, Constants.INFO_EXCLUDE}) {
            stamp = Math.max(stamp, new File(name.equals(Constants.HEAD) || name.equals("index") ? gitDir : common, name).lastModified());
        }
        // refs/heads and refs/tags change with their branches and tags, refs with refs/stash, the stash's log when one is dropped,
        // refs/bisect with a bisect's marks (the last one, which finds the first bad commit, leaves HEAD as it is)
        for (String name : new String[]{Constants.R_HEADS, Constants.R_TAGS, Constants.R_REFS, "logs/" + Constants.R_STASH, Constants.R_REFS + "bisect/"}) {
            File refs = new File(name.endsWith("bisect/") ? gitDir : common, name);  // a bisect is the worktree's own
            stamp = Math.max(stamp, name.equals(Constants.R_REFS) ? refs.lastModified() : getDirectoryStamp(refs));  // refs itself: refs/stash
        }
        // refs/remotes/NAME change with the remote-tracking branches of the remote (a push moves them, also one made outside)
        File[] remotes = new File(common, Constants.R_REMOTES).listFiles();
        for (File remote : remotes != null ? remotes : new File[0]) {
            stamp = Math.max(stamp, getDirectoryStamp(remote));
        }
        return workTree ? stamp * 31 + getWorkTreeStamp(directory) : stamp;
    }

    // the folder that the commondir file of a linked worktree's git dir names, else the git dir itself
    @NotNull
    static File getCommonDirectory(@NotNull File gitDir) {
        try {
            return gitDir.toPath().resolve(java.nio.file.Files.readString(new File(gitDir, "commondir").toPath()).trim()).normalize().toFile();
        } catch (java.io.IOException e) {
            return gitDir;
        }
    }

    // the latest modification time of the HEADs of the submodules' repositories in the folder, also of those in its
    // subfolders (a submodule named libs/sub is kept in .git/modules/libs/sub)
    private static long getModulesStamp(@NotNull File folder) {
        long stamp = 0;
        File[] modules = folder.listFiles(File::isDirectory);
        for (File module : modules != null ? modules : new File[0]) {
            // HEAD is written when it is detached or switched; its log also when its branch moves (a commit)
            stamp = Math.max(stamp, new File(module, Constants.HEAD).isFile()
                ? Math.max(new File(module, Constants.HEAD).lastModified(), new File(module, "logs/HEAD").lastModified()) : getModulesStamp(module));
        }
        return stamp;
    }

    // the latest modification time of the directory and its subdirectories: a branch feature/x changes only refs/heads/feature
    private static long getDirectoryStamp(@NotNull File directory) {
        long stamp = directory.lastModified();
        File[] children = directory.listFiles(File::isDirectory);
        for (File child : children != null ? children : new File[0]) {
            stamp = Math.max(stamp, getDirectoryStamp(child));
        }
        return stamp;
    }

    // a hash of the modification times, sizes and executable bits of the working tree's files and folders (not .git)
    private static long getWorkTreeStamp(@NotNull File directory) {
        long[] stamp = {0};
        try {
            Files.walkFileTree(directory.toPath().toRealPath(), new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attributes) {
                    if (dir.endsWith(Constants.DOT_GIT)) {  // its HEAD and log: a submodule kept in its folder (sub/.git) moved
                        stamp[0] = stamp[0] * 31 + dir.resolve(Constants.HEAD).toFile().lastModified() + dir.resolve("logs/HEAD").toFile().lastModified();
                        return FileVisitResult.SKIP_SUBTREE;
                    }
                    return visitFile(dir, attributes);
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) {
                    // with the executable bit: chmod +x changes neither time nor size, but git reports the mode change
                    stamp[0] = stamp[0] * 31 + attributes.lastModifiedTime().toMillis() * 17 + attributes.size() * 2
                        + (attributes.isRegularFile() && Files.isExecutable(file) ? 1 : 0);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException e) {
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            LOG.warn("Could not scan " + directory + ": " + e.getMessage());
        }
        return stamp[0];
    }
}
