package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The refs (branches, categories, anchors) a log starts from; stored as a spec of their locations, one a line.
public final class RefKeySet {
    // what a log shows when nothing was chosen: HEAD
    public static final RefKeySet DEFAULT = new RefKeySet(Collections.singleton(RefLocation.forRef(BranchRef2.HEAD)));

    private final Set<RefKey> keys;

    private RefKeySet(@NotNull Collection<? extends RefKey> keys) {
        this.keys = Collections.unmodifiableSet(new LinkedHashSet<>(keys));
    }

    @NotNull
    public static RefKeySet of(@NotNull Collection keys) {
        return new RefKeySet(keys);
    }

    // the spec of the set, as stored in the repository's log settings
    @NotNull
    public static String of(@NotNull RefKeySet set) {
        StringBuilder spec = new StringBuilder();
        for (RefKey key : set.keys) {
            if (spec.length() > 0) {
                spec.append('\n');
            }
            spec.append(key.getLocation());
        }
        return spec.toString();
    }

    // The keys of the spec that are among the known keys (unknown locations are dropped); an empty set for no spec.
    @NotNull
    public static RefKeySet fromString(@Nullable String spec, @NotNull Set known) {
        Set<RefKey> result = new LinkedHashSet<>();
        if (spec != null) {
            Set<String> locations = new LinkedHashSet<>();
            for (String line : spec.split("\n")) {
                if (!line.trim().isEmpty()) {
                    locations.add(line.trim());
                }
            }
            for (Object o : known) {
                RefKey key = (RefKey) o;
                if (locations.contains(key.getLocation())) {
                    result.add(key);
                }
            }
        }
        return new RefKeySet(result);
    }

    @NotNull
    public Set<RefKey> getKeys() {
        return keys;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RefKeySet && keys.equals(((RefKeySet) o).keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return keys.toString();
    }
}
