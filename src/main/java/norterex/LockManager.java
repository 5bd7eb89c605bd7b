package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The hosting repositories an operation works on (e.g. creating a pull request), so that no second one starts meanwhile.
public final class LockManager {
    private final Set<Object> locked = new HashSet<>();

    // locks all keys, or none if one of them is locked already
    public synchronized void acquire(@NotNull Set keys) throws LockException {
        for (Object key : keys) {
            if (locked.contains(key)) {
                throw new LockException("An operation on " + key + " is still running.");
            }
        }
        locked.addAll(keys);
    }

    public synchronized void release(@NotNull Set keys) throws LockException {
        if (!locked.containsAll(keys)) {
            throw new LockException("Not locked: " + keys);
        }
        locked.removeAll(keys);
    }
}
