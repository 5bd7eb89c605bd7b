package norterex;

import java.io.File;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;

// Receives what background work (fetch, refresh) learns about a repository.
public interface ProgressMonitor {
    // a monitor that ignores all reports
    ProgressMonitor NONE = new ProgressMonitor() {
        @Override
        public void reportState(@NotNull File repository, @NotNull RepositoryState state, boolean modified) {
        }

        @Override
        public void reportRefreshed(@NotNull File repository) {
        }
    };

    ProgressMonitor DEFAULT = NONE;

    // The repository's state and whether its working tree has changes, after a refresh.
    void reportState(@NotNull File repository, @NotNull RepositoryState state, boolean modified);

    void reportRefreshed(@NotNull File repository);
}
