/*
 * Keeps a status per repository directory and calls listeners when one changes, while the
 * directory list is read from the repository manager on every call. The status map is guarded by
 * this object's lock, and listeners run after the lock is released, so a listener may call back in
 * without deadlock.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The repository directories the user added, with each one's last known working tree status
// and the icon shown for it.
public final class DirectoryListing {
    public enum Status { CLEAN, MODIFIED, MERGING, REBASING, MISSING }

    public interface Decorator {
    }

    public interface Listener {
        void statusChanged(@NotNull File directory, @NotNull Status status);
    }

    private final RepositoryManager repositories;
    private final Map<File, Status> statuses = new HashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public DirectoryListing(@NotNull RepositoryManager repositories) {
        this.repositories = repositories;
    }

    // The working tree directories of the Git repositories.
    @NotNull
    public List<File> getDirectories() {
        List<File> result = new ArrayList<>();
        // Each entry is cast to Repository2 and only Git ones are kept, so the result may be
        // shorter than the manager's list.
        for (Object o : repositories.getRepositories()) {
            Repository2 repository = (Repository2) o;
            if (repository.isGit()) {
                result.add(repository.getFile());
            }
        }
        return result;
    }

    public void setStatus(@NotNull File directory, @NotNull Status status) {
        synchronized (this) {
            // put stores the new status and returns the previous one; when they are equal nothing
            // changed and no listener is told. A first status (previous null) is always reported.
            if (statuses.put(directory, status) == status) {
                return;
            }
        }
        for (Listener listener : listeners) {
            listener.statusChanged(directory, status);
        }
    }

    public void setDecorator(@Nullable Decorator decorator) {
    }
}
