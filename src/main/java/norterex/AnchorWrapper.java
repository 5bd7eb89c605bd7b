package norterex;

import org.jetbrains.annotations.NotNull;

// A log root that keeps the commits of a ref (the wrapped key) shown as an anchor, even after the ref moved or
// was deleted. Two wrappers are equal when they wrap the same key.
public final class AnchorWrapper implements RefKey {
    @NotNull
    private final RefKey key;

    public AnchorWrapper(@NotNull RefKey key) {
        this.key = key;
    }

    @NotNull
    public RefKey getWrapped() {
        return key;
    }

    @NotNull
    public RefKey getKey() {
        return key;
    }

    @Override
    public String getName() {
        return key.getName();
    }

    @Override
    public String getLocation() {
        return "anchor://" + key.getLocation();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AnchorWrapper && key.equals(((AnchorWrapper) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + 7;
    }

    @Override
    public String toString() {
        return getLocation();
    }
}
