/*
 * Keeps the known state of each repository, keyed by its File: the remote state with poll and
 * fetch times, the last reported working tree state and modified flag, the last refresh time, and
 * the set of repositories with a background operation running. The maps and the set are read and
 * written only under the manager's lock. Poll listeners sit in a copy-on-write list and are called
 * by notifyPolled without holding that lock.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Keeps the known state of each repository: remote poll/fetch times, working tree state,
// and whether a background operation currently runs on it.
public final class RepositoryStateManager implements ProgressMonitor {
    private final Map<File, RemoteState> remoteStates = new HashMap<>();
    private final Map<File, RepositoryState> states = new HashMap<>();
    private final Map<File, Boolean> modified = new HashMap<>();
    private final Map<File, Long> refreshed = new HashMap<>();
    private final Set<File> backgroundActive = new HashSet<>();
    // told of each repository polled, when its remote state is known anew
    private final List<Consumer<File>> pollListeners = new CopyOnWriteArrayList<>();

    @Nullable
    public synchronized RemoteState getRemoteState(@NotNull File repository, boolean create) {
        RemoteState state = remoteStates.get(repository);
        if (state == null && create) {
            state = new RemoteState();
            remoteStates.put(repository, state);
        }
        return state;
    }

    public void addPollListener(@NotNull Consumer<File> listener) {
        pollListeners.add(listener);
    }

    public void notifyPolled(@NotNull File repository) {
        // The poll time is stored before the listeners run, so a listener that reads the remote
        // state sees the new time.
        getRemoteState(repository, true).setLastPoll(System.currentTimeMillis());
        pollListeners.forEach(listener -> listener.accept(repository));
    }

    public void notifyFetched(@NotNull File repository) {
        // A fetch records its time and clears the changes flag; the poll listeners are not told.
        RemoteState state = getRemoteState(repository, true);
        state.setLastFetch(System.currentTimeMillis());
        state.setChanges(false);
    }

    /**
     * A set, not a count: one call with false clears the flag, however many calls with true came
     * before.
     */
    public synchronized void setBackgroundActive(@NotNull File repository, boolean active) {
        if (active) {
            backgroundActive.add(repository);
        } else {
            backgroundActive.remove(repository);
        }
    }

    public synchronized boolean isBackgroundActive(@NotNull File repository) {
        return backgroundActive.contains(repository);
    }

    @Override
    public synchronized void reportState(@NotNull File repository, @NotNull RepositoryState state, boolean isModified) {
        states.put(repository, state);
        modified.put(repository, isModified);
    }

    @Override
    public synchronized void reportRefreshed(@NotNull File repository) {
        // The time is in milliseconds since the epoch and overwrites the previous refresh time.
        refreshed.put(repository, System.currentTimeMillis());
    }
}
