package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RenameCallback;
import org.eclipse.jgit.revwalk.FollowFilter;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Loads file revisions for the blame window, and the history of paths for the log (through a query runner).
public final class RevisionLoader {
    @NotNull
    private final Consumer<CommitDispatcher.Query> runner;

    public RevisionLoader(@NotNull Consumer<CommitDispatcher.Query> runner) {
        this.runner = runner;
    }

    // Walks the commits that change the paths of the start points (PathSegment), children first, until the visitor
    // returns false; follow: follow the renames of a single file.
    public void load(@NotNull List starts, boolean follow, boolean verbose, @Nullable RowFilter filter, @NotNull RepoAccess access,
                     @NotNull Predicate<Revision> visitor, @NotNull CancellationChecker checker) throws ApiException3 {
        runner.accept(reader -> {
            RevWalk walk = reader.getWalk();
            Set<String> paths = new HashSet<>();
            java.util.Deque<RevCommit> todo = new java.util.ArrayDeque<>();
            try {
                walk.sort(RevSort.TOPO);
                for (Object start : starts) {
                    PathSegment segment = (PathSegment) start;
                    paths.add(segment.getPath().getPath());
                    todo.push(walk.parseCommit(ObjectIds.toObjectId(segment.getObjectId())));
                    walk.markStart(todo.peek());
                }
                // the names of the file in its history: the followed renames add the older ones (known before the
                // first commit comes, as the topological sort walks all commits first)
                Set<String> names = new HashSet<>(paths);
                if (follow && paths.size() == 1) {
                    FollowFilter followFilter = FollowFilter.create(paths.iterator().next(), TreeRenameDetector.diffConfig(access.getRepository().getConfig()));
                    followFilter.setRenameCallback(new RenameCallback() {
                        @Override
                        public void renamed(DiffEntry entry) {
                            names.add(entry.getOldPath());
                        }
                    });
                    walk.setTreeFilter(followFilter);
                } else if (!paths.contains("")) {
                    walk.setTreeFilter(AndTreeFilter.create(PathFilterGroup.createFromStrings(paths), TreeFilter.ANY_DIFF));
                }
                // the log of a single file ends with the commit that added it, unless log.stopAtAdditions is off
                boolean stopAtAdditions = paths.size() == 1 && !paths.contains("") && new LogStopAtAdditionsProp().getValue();
                long index = Long.MAX_VALUE - 1;
                Set<org.eclipse.jgit.lib.AnyObjectId> reached = new HashSet<>();
                for (RevCommit commit : walk) {
                    checker.check();
                    while (stopAtAdditions && !todo.isEmpty()) {  // the starts' commits, up to each branch's addition
                        RevCommit next = RevCommit.parse(walk.getObjectReader().open(todo.pop()).getBytes());
                        if (reached.add(next.copy()) && !isAddition(walk.getObjectReader(), next, names)) {
                            java.util.Collections.addAll(todo, next.getParents());
                        }
                    }
                    RevCommit original = walk.getObjectReader().getShallowCommits().contains(commit) ? commit : RevCommit.parse(commit.getRawBuffer());
                    if ((!stopAtAdditions || reached.contains(commit)) && !visitor.test(new Revision(commit, original, paths, index--))) {
                        return;
                    }
                }
            } catch (IOException e) {
                throw new ApiException3(e);
            }
        });
    }

    // whether no parent of the commit has the file under any of its names (a folder's log does not stop)
    private static boolean isAddition(@NotNull ObjectReader reader, @NotNull RevCommit commit, @NotNull Set<String> names) throws IOException {
        try (RevWalk parents = new RevWalk(reader); TreeWalk own = TreeWalk.forPath(reader, names.iterator().next(), commit.getTree())) {
            if (own != null && own.isSubtree() && !reader.getShallowCommits().contains(commit)) {
                return false;
            }
            for (RevCommit parent : reader.getShallowCommits().contains(commit) ? new RevCommit[0] : commit.getParents()) {  // a shallow clone's boundary has none here
                RevCommit parsed = parents.parseCommit(parent);
                for (String name : names) {
                    try (TreeWalk tree = TreeWalk.forPath(reader, name, parsed.getTree())) {
                        if (tree != null) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    // A commit of a path history: its data, the paths it changes, its parents in the history and its own parents.
    public static final class Revision {
        private final RevCommit commit;
        private final RevCommit original;
        private final Set<String> paths;
        private final long index;

        Revision(@NotNull RevCommit commit, @NotNull RevCommit original, @NotNull Set<String> paths, long index) {
            this.commit = commit;
            this.original = original;
            this.paths = paths;
            this.index = index;
        }

        @NotNull
        public GitObjectId getCommitId() {
            return ObjectIds.of(commit);
        }

        // the commit with its own parents (not those of the path history)
        @NotNull
        public RevCommit getCommitData() {
            return original;
        }

        @NotNull
        public PathEntry[] getPaths() {
            List<PathEntry> entries = new ArrayList<>();
            for (String path : paths) {
                entries.add(new PathEntry(RepoPath.of(path), FileAccess.MODIFIED));
            }
            return entries.toArray(new PathEntry[0]);
        }

        public long getIndex() {
            return index;
        }

        // the parents in the path history (the nearest ancestors changing the paths)
        @NotNull
        public List<GitObjectId> getParents() {
            List<GitObjectId> ids = new ArrayList<>();
            for (RevCommit parent : commit.getParents()) {
                ids.add(ObjectIds.of(parent));
            }
            return ids;
        }

        // the commit's own parents that the path history skipped
        @NotNull
        public Set<GitObjectId> getRefParents() {
            Set<GitObjectId> ids = new HashSet<>();
            for (RevCommit parent : original.getParents()) {
                ids.add(ObjectIds.of(parent));
            }
            ids.removeAll(getParents());
            return ids;
        }
    }
    // the revision of the file at the commit, below the parent path if one is given; fails if the file does not
    // exist at the commit
    @NotNull
    public static FileRevision load(@NotNull PathPart location, @NotNull PathSegment segment, @Nullable PathChain parent,
                                    @NotNull BlameResultData data) throws ApiException3 {
        Repository repository = data.getRepository().getRepository();
        try (RevWalk walk = new RevWalk(repository);
             TreeWalk tree = TreeWalk.forPath(repository, segment.getPath().getPath(),
                     walk.parseCommit(ObjectIds.toObjectId(segment.getObjectId())).getTree())) {
            if (tree == null) {
                throw new ApiException3("The file " + segment.getPath() + " does not exist at " + FormatUtil.abbreviate(segment.getObjectId()));
            }
        } catch (IOException e) {
            throw new ApiException3("Could not read " + segment.getPath(), e);
        }
        PathChain path = parent != null ? PathChain.ofChild(parent, parent.getLeaf(), location, segment) : PathChain.ofRoot(location, segment);
        return new FileRevision(location, path);
    }
}
