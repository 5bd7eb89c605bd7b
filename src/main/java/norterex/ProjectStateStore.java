/*
 * Holds the entry states by directory, a listener list, and a ReentrantLock that updaters take
 * with begin() and release with end(). The map accessors and addListener synchronize on the
 * object's own monitor, which is separate from that lock, so holding one does not block the other.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

// The states of the project entries, by directory. Updaters change them between begin() and end();
// flush() tells the listeners that states changed.
public final class ProjectStateStore {
    private final ReentrantLock lock = new ReentrantLock();
    private final List<Runnable> listeners = new ArrayList<>();
    private Map<File, StateHolder> states = new LinkedHashMap<>();

    public void begin() {
        lock.lock();
    }

    /**
     * Must run on the thread that called begin, once for each begin; otherwise ReentrantLock
     * throws IllegalMonitorStateException.
     */
    public void end() {
        lock.unlock();
    }

    @NotNull
    public synchronized Map<File, StateHolder> getStates() {
        return states;
    }

    public synchronized void setStates(@NotNull Map<File, StateHolder> states) {
        this.states = states;
    }

    public synchronized void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    public void flush() {
        List<Runnable> copy;
        synchronized (this) {
            // The listeners are copied under the monitor and run outside it, so a listener may
            // register another listener without disturbing this loop.
            copy = new ArrayList<>(listeners);
        }
        for (Runnable listener : copy) {
            listener.run();
        }
    }
}
