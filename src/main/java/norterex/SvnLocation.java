/*
 * Immutable value pairing an SvnUrl with a revision, compared and hashed by both.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// An SVN URL at a revision (-1: the latest).
public final class SvnLocation {
    private final SvnUrl url;
    private final long revision;

    private SvnLocation(@NotNull SvnUrl url, long revision) {
        this.url = url;
        this.revision = revision;
    }

    @NotNull
    public static SvnLocation of(@NotNull SvnUrl url, long revision) {
        return new SvnLocation(url, revision);
    }

    @NotNull
    public SvnUrl getUrl() {
        return url;
    }

    public long getRevision() {
        return revision;
    }

    @Override
    public boolean equals(Object o) {
        // The same URL at -1 and at a numbered revision are different locations.
        return o instanceof SvnLocation && url.equals(((SvnLocation) o).url) && revision == ((SvnLocation) o).revision;
    }

    @Override
    public int hashCode() {
        return url.hashCode() * 31 + Long.hashCode(revision);
    }

    @Override
    public String toString() {
        // Example: revision 42 gives the URL followed by @42; any negative revision prints the URL
        // alone.
        return revision < 0 ? url.toString() : url + "@" + revision;
    }
}
