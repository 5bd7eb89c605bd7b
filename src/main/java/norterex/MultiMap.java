/*
 * Stores a set of values per key, created as a LinkedHashSet on the first put. Values under a key
 * keep insertion order, and a duplicate value is stored once. The factories choose a hash-ordered
 * map, a first-insertion-ordered map, or a synchronized linked map. Only the synchronized variant
 * sets the flag that makes put, size, containsKey and keySet run under the map's lock. Several
 * methods are plain aliases of others.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// A map from each key to the set of values added under it.
public class MultiMap<K, V> {
    private final Map<K, Set<V>> map;
    /**
     * When true, the create-set-then-add step in put runs under the map's own monitor, which is
     * the lock Collections.synchronizedMap uses, so both steps happen together.
     */
    private final boolean synchronizedAccess;

    private MultiMap(@NotNull Map<K, Set<V>> map, boolean synchronizedAccess) {
        this.map = map;
        this.synchronizedAccess = synchronizedAccess;
    }

    public static <K, V> MultiMap<K, V> create() {
        return new MultiMap<>(new HashMap<>(), false);
    }

    public static <K, V> MultiMap<K, V> newInstance() {
        return create();
    }

    // Keys keep the order in which they were first added.
    public static <K, V> MultiMap<K, V> createLinked() {
        return new MultiMap<>(new LinkedHashMap<>(), false);
    }

    public static <K, V> MultiMap<K, V> createOrdered() {
        return createLinked();
    }

    public static <K, V> MultiMap<K, V> createSynchronized() {
        return new MultiMap<>(Collections.synchronizedMap(new LinkedHashMap<>()), true);
    }

    public void put(K key, V value) {
        if (synchronizedAccess) {
            synchronized (map) {
                // For example, put("a", 1) twice leaves get("a") as {1} and size() as 1.
                map.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
            }
        } else {
            map.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
        }
    }

    public void add(K key, V value) {
        put(key, value);
    }

    /**
     * An empty collection adds nothing and creates no key.
     */
    public void putAll(K key, @NotNull Collection<? extends V> values) {
        for (V value : values) {
            put(key, value);
        }
    }

    // the number of keys
    public int size() {
        if (synchronizedAccess) {
            synchronized (map) {
                return map.size();
            }
        }
        return map.size();
    }

    // The values under the key; empty (and unmodifiable) when there are none.
    @NotNull
    public Set<V> get(Object key) {
        Set<V> values = map.get(key);
        // The result is a read-only view of the live set, so later puts under the key show up in
        // it. A missing key returns the shared empty set and creates no key.
        return values != null ? Collections.unmodifiableSet(values) : Collections.emptySet();
    }

    public boolean containsKey(Object key) {
        if (synchronizedAccess) {
            synchronized (map) {
                return map.containsKey(key);
            }
        }
        return map.containsKey(key);
    }

    @NotNull
    public Set<K> keySet() {
        if (synchronizedAccess) {
            synchronized (map) {
                // The synchronized variant returns a copy taken under the lock, so callers can
                // iterate without holding it.
                return new LinkedHashSet<>(map.keySet());
            }
        }
        // The unsynchronized variant returns a read-only view that follows later changes to the
        // map.
        return Collections.unmodifiableSet(map.keySet());
    }

    @NotNull
    public Set<K> keys() {
        return keySet();
    }

    // For maps keyed by file: the files that have values.
    @NotNull
    public Set<K> getFiles() {
        return keySet();
    }

    /**
     * Returns the removed set, or null when the key was absent.
     */
    public Set<V> remove(Object key) {
        return map.remove(key);
    }

    public Set<V> removeKey(Object key) {
        return map.remove(key);
    }

    /**
     * Drops only this key and all its values, unlike clear().
     */
    public void clear(Object key) {
        map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }
}
