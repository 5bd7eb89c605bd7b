/*
 * Wraps an SVNURL and turns SVNKit's SVNException from parsing and path edits into RevSetException
 * carrying the offending text. Equality, hash and toString come from the wrapped URL.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

// A Subversion URL (SVNKit's SVNURL), e.g. of an SVN submodule.
public final class SvnUrl {
    /**
     * Methods returning an SvnUrl wrap a new SVNURL instead of changing this one.
     */
    private final SVNURL url;

    private SvnUrl(@NotNull SVNURL url) {
        this.url = url;
    }

    @NotNull
    public static SvnUrl parse(@NotNull String text) throws RevSetException {
        try {
            // The text must already be URI-encoded, as parseURIEncoded expects.
            return new SvnUrl(SVNURL.parseURIEncoded(text));
        } catch (SVNException e) {
            throw new RevSetException("Invalid SVN URL '" + text + "': " + e.getMessage());
        }
    }

    // the URL of the path below this one
    @NotNull
    public SvnUrl append(@NotNull String path) throws RevSetException {
        try {
            // false: the path is given unencoded and SVNKit encodes it.
            return new SvnUrl(url.appendPath(path, false));
        } catch (SVNException e) {
            throw new RevSetException("Invalid SVN path '" + path + "': " + e.getMessage());
        }
    }

    // the URL one level up
    @NotNull
    public SvnUrl getParent() throws RevSetException {
        try {
            return new SvnUrl(url.removePathTail());
        } catch (SVNException e) {
            throw new RevSetException("'" + url + "' has no parent: " + e.getMessage());
        }
    }

    // the last segment of the path
    @NotNull
    public String getName() {
        String path = url.getPath();
        // Example: path /repo/trunk/lib gives lib; a path without a slash is returned whole, since
        // lastIndexOf gives -1.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NotNull
    public String toDisplayString() {
        // Decoded for showing to users, while toString keeps the encoded form.
        return url.toDecodedString();
    }

    @NotNull
    public SVNURL toSvnUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SvnUrl && url.equals(((SvnUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
