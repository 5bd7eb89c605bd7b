/*
 * A most-recent-first list of at most ten directories, guarded by the instance lock.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The directories recently chosen as repositories, the latest first.
public final class RecentRepositories {
    private static final int MAX_COUNT = 10;
    private final List<File> directories = new ArrayList<>();

    @NotNull
    public synchronized List<File> getDirectories() {
        // Returns a copy, so callers can iterate it while other threads add entries.
        return new ArrayList<>(directories);
    }

    /**
     * An equal entry already in the list is removed first, so re-adding moves it to the front
     * instead of duplicating it.
     */
    public synchronized void addDirectory(@NotNull File directory) {
        directories.remove(directory);
        directories.add(0, directory);
        // Each add grows the list by at most one, so dropping the entry at index 10 keeps the size
        // at ten.
        if (directories.size() > MAX_COUNT) {
            directories.remove(MAX_COUNT);
        }
    }
}
