/*
 * Runs a JGit fetch from a TransportInfo's URL with its refspec into the wrapped repository. JGit
 * progress becomes ProgressListener text and counts, and the CancellationToken is polled for
 * cancellation. A static map keyed by the repository directory and shared by all instances marks
 * the running fetch. A second fetch into the same directory returns at once, without waiting or
 * reporting.
 */
package norterex;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ProgressMonitor;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Fetches from a URL into a repository (FETCH_HEAD) with JGit; at most one such fetch per repository at a time.
public final class TransportClient {

    /**
     * Maps the git directory to the URL being fetched. It is concurrent because fetches run on
     * background threads.
     */
    private static final Map<File, String> pending = new ConcurrentHashMap<>();

    private final Repository repository;

    public TransportClient(@NotNull Repository repository) {
        this.repository = repository;
    }

    // The URL currently fetched into this repository, or null.
    @Nullable
    public String getPending() {
        return pending.get(repository.getDirectory());
    }

    public void fetch(@NotNull TransportInfo info, @Nullable FetchMode mode, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
        String uri = info.getUri();
        // putIfAbsent claims the directory atomically, so two threads can't both start a fetch
        // into it.
        if (pending.putIfAbsent(repository.getDirectory(), uri) != null) {
            return;
        }
        try {
            progress.setText("Fetching " + uri);
            Git.wrap(repository).fetch().setRemote(uri).setRefSpecs(info.refSpec).setProgressMonitor(new ProgressMonitor() {
                private int total;
                private int done;

                @Override
                public void start(int totalTasks) {
                }

                @Override
                public void beginTask(String title, int totalWork) {
                    progress.setText(title);
                    // Counts restart with each task; update passes increments. Example: beginTask
                    // with 200, then updates of 50 and 30, reports 80 of 200.
                    total = totalWork;
                    done = 0;
                }

                @Override
                public void update(int completed) {
                    done += completed;
                    // Tasks of unknown size (total 0) show only their title.
                    if (total > 0) {
                        progress.update(done, total);
                    }
                }

                @Override
                public void endTask() {
                }

                @Override
                public boolean isCancelled() {
                    return cancellation.isCancelled();
                }

                @Override
                public void showDuration(boolean enabled) {
                }
            }).call();
        } catch (GitAPIException e) {
            // Wrapped in an unchecked exception. Other runtime exceptions pass through unchanged.
            throw new ApiException3(e);
        } finally {
            // Frees the directory on success, failure or cancellation, so a later fetch can run.
            pending.remove(repository.getDirectory());
        }
    }
}
