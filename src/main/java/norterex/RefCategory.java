/*
 * A fixed set of ref groups, each with a display name and a scheme-like location string; the
 * private constructor limits instances to the four constants.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class RefCategory implements RefKey {
    public static final RefCategory head = new RefCategory("HEAD", "head://");
    public static final RefCategory bookmarks
            = new RefCategory("Bookmarks", "bookmarks://");
    public static final RefCategory localBranches
            = new RefCategory("Local Branches", "branches://");
    public static final RefCategory closedBranches
            = new RefCategory("Closed Branches", "closed-heads://");

    private final String name;
    private final String url;

    private RefCategory(@NotNull String name, @NotNull String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLocation() {
        return url;
    }

    @Override
    public final String toString() {
        return getLocation();
    }

    /**
     * Hashing and equality use only the location, so the name plays no part; the exact class check
     * keeps other RefKey types from matching.
     */
    @Override
    public final int hashCode() {
        return url.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        RefCategory k2 = (RefCategory) obj;
        return Objects.equals(url, k2.url);
    }
}
