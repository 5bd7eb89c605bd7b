/*
 * Builds an insertion-ordered map from each ref to the commit it points to, from JGit refs, a ref
 * database or a repository. fromRefs drops tags unless asked for them, prefers the peeled id and
 * skips refs without an id. of gathers the database's refs, peels unpeeled tags and appends HEAD
 * before handing them to fromRefs. read then swaps in a linked worktree's own bisect marks. The
 * map changes only inside read, right after it is built; callers get a read-only key view or a
 * copy.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The refs of a repository (HEAD, branches, remote branches and optionally tags) and the commits they point to.
public final class RefMap {
    /**
     * A LinkedHashMap, so getRefs, getChildren and getSnapshot list refs in the order they were
     * read.
     */
    private final Map<BranchRef2, GitObjectId> refs;

    private RefMap(@NotNull Map<BranchRef2, GitObjectId> refs) {
        this.refs = refs;
    }

    @NotNull
    public static RefMap fromRefs(@NotNull Collection<Ref> refs, boolean includeTags) {
        Map<BranchRef2, GitObjectId> map = new LinkedHashMap<>();
        for (Ref ref : refs) {
            String name = ref.getName();
            if (!includeTags && name.startsWith(Constants.R_TAGS)) {
                continue;
            }
            // A peeled annotated tag maps to the commit it points to, not to the tag object; a ref
            // with no object id at all, such as a symbolic HEAD whose branch does not exist yet,
            // is left out.
            ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
            if (id != null) {
                map.put(new BranchRef2(name), ObjectIds.of(id));
            }
        }
        return new RefMap(map);
    }

    @NotNull
    public static RefMap create(@NotNull Collection<Ref> refs, boolean includeTags) {
        return fromRefs(refs, includeTags);
    }

    // reads HEAD and all refs of the ref database (tags peeled)
    @NotNull
    public static RefMap of(@NotNull org.eclipse.jgit.lib.RefDatabase database, boolean includeTags) throws ApiException3 {
        try {
            Collection<Ref> refs = new java.util.ArrayList<>();
            for (Ref ref : database.getRefs()) {
                // Only unpeeled tags are peeled, because peeling is what gives getPeeledObjectId a
                // value for fromRefs; all other refs pass through as they are.
                refs.add(ref.isPeeled() || !ref.getName().startsWith(Constants.R_TAGS) ? ref : database.peel(ref));
            }
            // HEAD is looked up separately with exactRef and added after the others, so it comes
            // after them in the map's order.
            Ref head = database.exactRef(Constants.HEAD);
            if (head != null) {
                refs.add(head);
            }
            return fromRefs(refs, includeTags);
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // reads HEAD and all refs of the repository
    @NotNull
    public static RefMap read(@NotNull Repository repository, boolean includeTags) throws ApiException3 {
        RefMap map = of(repository.getRefDatabase(), includeTags);
        if (!repository.getDirectory().equals(repository.getCommonDirectory())) {  // a linked worktree: its bisect marks are its own
            // The bisect refs taken from the shared ref database are removed first, so only the
            // marks found in this worktree's own directory remain.
            map.refs.keySet().removeIf(ref -> ref.getName().startsWith("refs/bisect/"));
            // listFiles gives null when the directory is missing, which is treated as no marks.
            File[] marks = new File(repository.getDirectory(), "refs/bisect").listFiles();
            for (File mark : marks != null ? marks : new File[0]) {
                try {
                    // Each mark file holds an id that is trimmed of its line end and parsed; a
                    // file that cannot be read aborts the whole read with ApiException3.
                    map.refs.put(new BranchRef2("refs/bisect/" + mark.getName()), ObjectIds.parseObjectId(Files.readString(mark.toPath()).trim()));
                } catch (IOException e) {
                    throw new ApiException3(e);
                }
            }
        }
        return map;
    }

    @NotNull
    public static RefMap read(@NotNull RepoAccess access, boolean includeTags) throws ApiException3 {
        return read(access.getRepository(), includeTags);
    }

    @NotNull
    public Set<BranchRef2> getRefs() {
        // A read-only view over the live key set, not a copy.
        return Collections.unmodifiableSet(refs.keySet());
    }

    @Nullable
    public GitObjectId getId(@NotNull BranchRef2 ref) {
        return refs.get(ref);
    }

    @Nullable
    public GitObjectId resolve(@NotNull BranchRef2 ref) {
        return getId(ref);
    }

    // the refs below the given one (full name + "/") with their commits, e.g. the pull request refs of a remote;
    // none for null
    @NotNull
    public List<HeadRef> getChildren(@Nullable BranchRef parent) {
        List<HeadRef> children = new ArrayList<>();
        if (parent == null) {
            return children;
        }
        // The trailing slash keeps siblings out: for parent refs/pull, refs/pull/1/head matches
        // but refs/pullx does not, and the parent itself never matches.
        String prefix = parent.getName() + "/";
        for (Map.Entry<BranchRef2, GitObjectId> entry : refs.entrySet()) {
            if (entry.getKey().getName().startsWith(prefix)) {
                children.add(new HeadRef(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    // a copy of the ref -> commit mapping
    @NotNull
    public Map<BranchRef2, GitObjectId> getSnapshot() {
        return new LinkedHashMap<>(refs);
    }
}
