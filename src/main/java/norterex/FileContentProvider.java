package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.TreeWalk.OperationType;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.util.io.EolStreamTypeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the content of a file of a repository as stored in the index, in HEAD or in a commit.
public final class FileContentProvider {
    @NotNull
    private final Repository repository;

    public FileContentProvider(@NotNull Repository repository) {
        this.repository = repository;
    }

    // the kind of the entry at the path in the revision; null if the revision has no such entry
    @Nullable
    public EntryMode getEntryMode(@NotNull RepoPath path, @NotNull Revision revision) throws ApiException {
        try (TreeWalk walk = openWalk(path, revision)) {
            return walk != null ? EntryMode.fromFileMode(walk.getFileMode(0)) : null;
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    // whether the revision (or the index) has an entry at the path
    public boolean exists(@NotNull RepoPath path, @NotNull Revision revision) throws ApiException {
        try (TreeWalk walk = openWalk(path, revision)) {
            return walk != null;
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    // the content of the file; with applyFilters it is converted as a checkout would write it (line endings)
    @NotNull
    public InputStream openStream(@NotNull RepoPath path, @NotNull Revision revision, boolean applyFilters) throws ApiException {
        try (TreeWalk walk = openWalk(path, revision)) {
            if (walk == null || walk.getFileMode(0) == FileMode.TREE) {
                throw new ApiException(path.getRelativePath() + " does not exist in " + revision);
            }
            ObjectId blob = walk.getObjectId(0);
            if (walk.getFileMode(0) == FileMode.GITLINK) {
                // a submodule: its content is the id of the submodule's commit
                return new java.io.ByteArrayInputStream(blob.name().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            }
            InputStream content = repository.open(blob, Constants.OBJ_BLOB).openStream();
            if (!applyFilters) {
                return content;
            }
            walk.setOperationType(OperationType.CHECKOUT_OP);
            return EolStreamTypeUtil.wrapInputStream(content, walk.getEolStreamType(OperationType.CHECKOUT_OP));
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    // a walk positioned on the path in the revision's tree (or the index), null if it is not there
    @Nullable
    private TreeWalk openWalk(@NotNull RepoPath path, @NotNull Revision revision) throws IOException {
        TreeWalk walk;
        if (revision.equals(Revision.INDEX)) {
            DirCache index = repository.readDirCache();
            DirCacheEntry entry = index.getEntry(path.getRelativePath());
            if (entry == null) {
                return null;
            }
            walk = new TreeWalk(repository);
            walk.addTree(new DirCacheIterator(index));
            walk.setFilter(PathFilter.create(path.getRelativePath()));
            walk.setRecursive(true);
            if (!walk.next()) {
                walk.close();
                return null;
            }
            return walk;
        }
        ObjectId commit = revision.equals(Revision.HEAD) ? repository.resolve(Constants.HEAD) : ObjectIds.toHash(revision.getCommitId());
        if (commit == null) {
            return null;
        }
        try (RevWalk revWalk = new RevWalk(repository)) {
            return TreeWalk.forPath(repository, path.getRelativePath(), revWalk.parseCommit(commit).getTree());
        }
    }

    // as exists
    public boolean contains(@NotNull RepoPath path, @NotNull Revision revision) throws ApiException {
        return exists(path, revision);
    }

    // as openStream
    @NotNull
    public InputStream open(@NotNull RepoPath path, @NotNull Revision revision, boolean applyFilters) throws ApiException {
        return openStream(path, revision, applyFilters);
    }
}
