/*
 * Walks commit history breadth first from the commit of each PathSegment. At every commit it tests
 * whether the tracked paths differ from its parents, and hands the commit to the visitor with that
 * answer and, optionally, the refs pointing at it. The paths of all segments are tested together
 * at every commit. follow chooses which parents the walk goes on into, according to the
 * ParentMode, and a seen set keeps any commit from being queued twice. The walk ends when the
 * queue empties, when the visitor returns false or when cancellation is requested.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

// Walks the history of files (PathSegments: a path at a commit) back from their commits, following the parents the
// ParentMode names, and tells the visitor each commit with whether it changed one of the paths.
public final class CommitFetchRequest {
    // told each commit (made by the factory), the paths, the refs pointing at it and whether it changed a path;
    // returns whether to go on
    @FunctionalInterface
    public interface Visitor {
        boolean visit(@NotNull Object commit, @NotNull Set<RepoPath> paths, @NotNull List<String> refs, boolean matches) throws CancelledException;
    }

    /**
     * Decides in follow which parents of a commit are walked next.
     */
    private final ParentMode parentMode;
    /**
     * Turns a commit id into the object handed to the visitor.
     */
    private final Function<GitObjectId, CommitSpec> factory;
    private final boolean withRefs;
    private final boolean matchesOnly;

    // withRefs: tell the refs pointing at each commit; matchesOnly: visit only the commits that changed a path
    public CommitFetchRequest(@NotNull ParentMode parentMode, @NotNull Function<GitObjectId, CommitSpec> factory, boolean withRefs, boolean matchesOnly) {
        this.parentMode = parentMode;
        this.factory = factory;
        this.withRefs = withRefs;
        this.matchesOnly = matchesOnly;
    }

    public void fetch(@NotNull CommitRepository repository, @NotNull Set<PathSegment> segments, @NotNull Visitor visitor,
                      @NotNull CancellationToken cancellation) throws IOException, CancelledException {
        Repository git = repository.getGitRepository();
        Set<RepoPath> paths = new LinkedHashSet<>();
        // Ref names keyed by the commit they point to; for a peeled tag the peeled id is used, so
        // the tag is listed at its commit rather than at the tag object.
        Map<ObjectId, List<String>> refs = new HashMap<>();
        if (withRefs) {
            for (Ref ref : git.getRefDatabase().getRefs()) {
                ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
                if (id != null) {
                    refs.computeIfAbsent(id, k -> new ArrayList<>()).add(ref.getName());
                }
            }
        }
        try (RevWalk walk = new RevWalk(git)) {
            Deque<RevCommit> queue = new ArrayDeque<>();
            Set<ObjectId> seen = new HashSet<>();
            for (PathSegment segment : segments) {
                paths.add(segment.getPath());
                // Each segment's id is resolved by its name, and an unknown one stops the whole
                // fetch with an IOException before anything is visited.
                ObjectId start = git.resolve(segment.getObjectId().getName());
                if (start == null) {
                    throw new IOException("Unknown revision " + segment.getObjectId().getName());
                }
                if (seen.add(start)) {
                    queue.add(walk.parseCommit(start));
                }
            }
            while (!queue.isEmpty()) {
                // Cancellation is checked once for each commit taken from the queue.
                if (cancellation.isCancelled()) {
                    throw new CancelledException();
                }
                RevCommit commit = queue.poll();
                List<RevCommit> unchanged = new ArrayList<>();
                for (RevCommit parent : commit.getParents()) {
                    // The parent's headers are parsed so that its tree is available to idOf.
                    walk.parseHeaders(parent);
                    if (!changes(git, commit, parent, paths)) {
                        unchanged.add(parent);
                    }
                }
                // A root commit matches when any path exists in it; any other commit matches only
                // when no parent is unchanged. Example: a merge whose first parent has the same
                // objects for all paths has unchanged = [first], so it does not match.
                boolean matches = commit.getParentCount() == 0 ? exists(git, commit, paths) : unchanged.isEmpty();
                // With matchesOnly, commits that don't match are not visited, but their parents
                // are still walked.
                if ((matches || !matchesOnly) && !visitor.visit(factory.apply(ObjectIds.of(commit)), paths,
                        refs.getOrDefault(commit.getId(), Collections.emptyList()), matches)) {
                    return;
                }
                for (RevCommit parent : follow(commit, unchanged)) {
                    if (seen.add(parent)) {
                        queue.add(parent);
                    }
                }
            }
        }
    }

    // the parents to go on with
    @NotNull
    private List<RevCommit> follow(@NotNull RevCommit commit, @NotNull List<RevCommit> unchanged) {
        List<RevCommit> parents = new ArrayList<>();
        // A root commit ends its line of history.
        if (commit.getParentCount() == 0) {
            return parents;
        }
        switch (parentMode) {
            case PRIMARY_PARENT_ONLY:
                parents.add(commit.getParent(0));
                break;
            case UNCHANGED_PARENT_ONLY:
                // Falls back to the first parent when every parent differs.
                parents.add(unchanged.isEmpty() ? commit.getParent(0) : unchanged.get(0));
                break;
            case UNCHANGED_AND_PRIMARY_PARENT:
                parents.add(commit.getParent(0));
                // Example: for parents [P0, P1] with only P1 unchanged, both P0 and P1 are walked;
                // with P0 unchanged, only P0 is walked.
                if (!unchanged.isEmpty() && !unchanged.get(0).equals(commit.getParent(0))) {
                    parents.add(unchanged.get(0));
                }
                break;
            default:
                // Any other mode walks all parents.
                Collections.addAll(parents, commit.getParents());
        }
        return parents;
    }

    // whether one of the paths differs between the commit and the parent
    private static boolean changes(@NotNull Repository git, @NotNull RevCommit commit, @NotNull RevCommit parent, @NotNull Set<RepoPath> paths)
            throws IOException {
        for (RepoPath path : paths) {
            if (!ObjectId.isEqual(idOf(git, commit, path), idOf(git, parent, path))) {
                return true;
            }
        }
        return false;
    }

    private static boolean exists(@NotNull Repository git, @NotNull RevCommit commit, @NotNull Set<RepoPath> paths) throws IOException {
        for (RepoPath path : paths) {
            // A zero id from idOf means the path is absent from the commit's tree.
            if (!ObjectId.zeroId().equals(idOf(git, commit, path))) {
                return true;
            }
        }
        return false;
    }

    // the object of the path in the commit's tree; the zero id when it is missing
    @NotNull
    private static ObjectId idOf(@NotNull Repository git, @NotNull RevCommit commit, @NotNull RepoPath path) throws IOException {
        // An empty path stands for the whole tree, so its id is the root tree's and counts as
        // changed whenever the root trees differ.
        if (path.getPath().isEmpty()) {
            return commit.getTree().getId();
        }
        try (TreeWalk tree = TreeWalk.forPath(git, path.getPath(), commit.getTree())) {
            // TreeWalk.forPath returns null when the path is not in the tree, and the zero id then
            // makes an added or deleted path count as changed.
            return tree != null ? tree.getObjectId(0) : ObjectId.zeroId();
        }
    }
}
