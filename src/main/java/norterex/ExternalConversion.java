/*
 * convert first asks the repository, at the external's revision, what kind of node the URL is, and
 * rejects files and missing paths. It then derives a project root from the URL's last path names.
 * The result pairs the location, cloned as a single branch, with that optional root, cloned with
 * the standard layout.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

// How the directory an SVN external points to is cloned: itself as single branch, and (when it lies in a standard
// trunk/branches/tags layout) the project root with that layout.
public final class ExternalConversion {
    static {
        // These setups register the DAV (http/https), svn and file protocols so
        // SVNRepositoryFactory.create can open such URLs. They run once, when the class loads.
        DAVRepositoryFactory.setup();
        SVNRepositoryFactoryImpl.setup();
        FSRepositoryFactory.setup();
    }

    @Nullable
    private final SvnLocation rootLocation;
    private final SvnLocation location;

    private ExternalConversion(@Nullable SvnLocation rootLocation, @NotNull SvnLocation location) {
        this.rootLocation = rootLocation;
        this.location = location;
    }

    // reads the kind of the location from its repository (with the given credentials)
    @NotNull
    public static ExternalConversion convert(@NotNull SvnLocation location, @NotNull ISVNAuthenticationManager auth)
            throws ExternalConversionException, CherryPickParseException {
        SvnUrl url = location.getUrl();
        SVNRepository repository = null;
        try {
            repository = SVNRepositoryFactory.create(url.toSvnUrl());
            repository.setAuthenticationManager(auth);
            // The empty path is relative to the session's URL, so this checks the URL itself at
            // the external's revision.
            SVNNodeKind kind = repository.checkPath("", location.getRevision());
            if (kind == SVNNodeKind.FILE) {
                throw new ExternalConversionException(url.toDisplayString() + " is a file.");
            }
            if (kind != SVNNodeKind.DIR) {
                throw new CherryPickParseException(url.toDisplayString() + " does not exist.", null);
            }
        } catch (SVNException e) {
            throw new CherryPickParseException("Could not read " + url.toDisplayString(), e);
        } finally {
            if (repository != null) {
                // The session is closed on every path, including the throws above.
                repository.closeSession();
            }
        }
        try {
            SvnUrl parent = url.getParent();
            // For example, .../proj/trunk gives the root .../proj, and so do .../proj/branches/b1
            // and .../proj/tags/v1. Any other URL gives no root.
            SvnUrl root = url.getName().equals("trunk") ? parent
                    : parent.getName().equals("branches") || parent.getName().equals("tags") ? parent.getParent() : null;
            return new ExternalConversion(root != null ? SvnLocation.of(root, location.getRevision()) : null, location);
        } catch (RevSetException e) {
            // If a parent or name cannot be resolved, the external is still converted, just
            // without a root location.
            return new ExternalConversion(null, location);
        }
    }

    @Nullable
    public SvnLocation getRootLocation() {
        return rootLocation;
    }

    @NotNull
    public ExternalSpec getRootSpec() {
        return ExternalSpec.DEFAULT;
    }

    @NotNull
    public SvnLocation getLocation() {
        return location;
    }

    @NotNull
    public ExternalSpec getSpec() {
        return ExternalSpec.SINGLE;
    }
}
