/*
 * Walks HEAD's tree and the Index side by side with a recursive JGit TreeWalk, tree 0 being HEAD
 * and tree 1 the Index, and turns each path where they differ into a StagedEntry. Only read builds
 * instances, and getEntries hands back the very list it filled, without copying.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

// The staged changes of a repository: the files (StagedEntry) whose Index entry differs from HEAD, read with JGit.
public final class IndexReader {
    @NotNull
    private final List<StagedEntry> entries;

    private IndexReader(@NotNull List<StagedEntry> entries) {
        this.entries = entries;
    }

    @NotNull
    public Collection<StagedEntry> getEntries() {
        return entries;
    }

    // compares the Index with the tree of HEAD; stops (with the entries read so far) once stop is enabled
    @NotNull
    public static IndexReader read(@NotNull RepoContext2 repo, @NotNull StopCondition stop) {
        Repository repository = repo.getRepository();
        List<StagedEntry> entries = new ArrayList<>();
        try (RevWalk revWalk = new RevWalk(repository); TreeWalk walk = new TreeWalk(repository)) {
            DirCache index = repository.readDirCache();
            ObjectId head = repository.resolve("HEAD^{tree}");
            // Without a commit, HEAD^{tree} resolves to null and an empty tree stands in, so every
            // Index entry counts as added.
            if (head != null) {
                walk.addTree(new CanonicalTreeParser(null, revWalk.getObjectReader(), head));
            } else {
                walk.addTree(new EmptyTreeIterator());
            }
            walk.addTree(new DirCacheIterator(index));
            walk.setRecursive(true);
            String lastPath = null;
            while (walk.next() && !stop.isEnabled()) {
                DirCacheIterator indexIterator = walk.getTree(1, DirCacheIterator.class);
                DirCacheEntry entry = indexIterator != null ? indexIterator.getDirCacheEntry() : null;
                RepoPath path = RepoPath.of(walk.getPathString());
                // A conflicted path comes once per stage; only its first occurrence is kept, and
                // that entry's stage decides the state.
                if (walk.getPathString().equals(lastPath)) {
                    continue;
                }
                lastPath = walk.getPathString();
                // The path exists only in HEAD, so the REMOVED entry carries HEAD's object id and
                // no skip-worktree or assume-valid flag.
                if (entry == null) {
                    entries.add(new StagedEntry(path, IndexState.REMOVED, false, walk.getObjectId(0)));
                    continue;
                }
                boolean flagged = entry.isSkipWorkTree() || entry.isAssumeValid();
                IndexState state;
                // Any nonzero stage is a conflict, even where HEAD has the path.
                if (entry.getStage() != DirCacheEntry.STAGE_0) {
                    state = IndexState.CONFLICT;
                } else if (walk.getRawMode(0) == 0) {
                    state = entry.isIntentToAdd() ? IndexState.INTENT_TO_ADD : IndexState.ADDED;
                } else if (!walk.idEqual(0, 1) || walk.getRawMode(0) != walk.getRawMode(1)) {
                    state = IndexState.MODIFIED;
                } else {
                    // Identical in both trees, so the path is left out and no UNCHANGED entry is
                    // ever produced.
                    continue;
                }
                entries.add(new StagedEntry(path, state, flagged, entry.getObjectId()));
            }
        } catch (IOException e) {
            // The try closes both walks, and the failure reaches the caller wrapped.
            throw new ApiException3("Could not read the Index", e);
        }
        return new IndexReader(entries);
    }
}
