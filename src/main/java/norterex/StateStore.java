package norterex;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A cache of states computed in the background: asking for a missing state queues its key and
// starts a loader task; when the loader has stored the states, the owner is told.
public abstract class StateStore {
    private final StoreOwner owner;
    private final ProcessSettings executor;
    private final Map<Object, Object> states = new HashMap<>();
    private final Set<Object> requested = new LinkedHashSet<>();
    private Task loader;

    protected StateStore(@NotNull StoreOwner owner, @NotNull ProcessSettings executor) {
        this.owner = owner;
        this.executor = executor;
    }

    // Creates the task that loads the requested states (it takes them with takeRequested()).
    protected abstract Task createLoader();

    @Nullable
    public synchronized Object getState(@NotNull Object key) {
        Object state = states.get(key);
        if (state == null && requested.add(key) && loader == null) {
            loader = createLoader();
            executor.execute(loader);
        }
        return state;
    }

    // The keys asked for since the last call; the loader is done when this is empty.
    @NotNull
    public synchronized Set<Object> takeRequested() {
        Set<Object> keys = new LinkedHashSet<>(requested);
        requested.clear();
        if (keys.isEmpty()) {
            loader = null;
        }
        return keys;
    }

    public void putState(@NotNull Object key, @NotNull Object state) {
        synchronized (this) {
            states.put(key, state);
        }
        owner.fire(this);
    }

    public synchronized void clear() {
        states.clear();
        requested.clear();
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }
}
