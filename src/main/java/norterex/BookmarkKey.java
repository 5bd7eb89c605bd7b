/*
 * Wraps a bookmark's RefName as a log ref key whose equality, hash and text all come from the
 * bookmark's name alone.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A Mercurial bookmark as a ref of the log.
public final class BookmarkKey implements RefKey {
    @NotNull
    private final RefName bookmark;

    public BookmarkKey(@NotNull RefName bookmark) {
        this.bookmark = bookmark;
    }

    @NotNull
    public RefName getBranch() {
        return bookmark;
    }

    @Override
    public String getName() {
        return bookmark.getName();
    }

    @Override
    public String getLocation() {
        return "bookmark://" + bookmark.getName();
    }

    /**
     * Equal when the names match; consistent with hashCode, which hashes the location built from
     * that same name.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BookmarkKey && Objects.equals(bookmark.getName(), ((BookmarkKey) o).bookmark.getName());
    }

    @Override
    public int hashCode() {
        return getLocation().hashCode();
    }

    @Override
    public String toString() {
        return getLocation();
    }
}
