package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs commit queries on a repository with JGit; the refs snapshot and access it works with are set by initialize().
public final class CommitDispatcher {
    private final Repository repository;
    private java.util.Set tips = java.util.Collections.emptySet();

    public CommitDispatcher(@NotNull Repository repository) {
        this.repository = repository;
    }

    public void initialize(@NotNull Map<BranchRef2, GitObjectId> snapshot, @NotNull Supplier<?> access, @Nullable LoadMode loadMode) {
    }

    // prepares a walk from the commits (GitObjectId) the refs point to
    public void load(@NotNull java.util.Set tips, @NotNull Supplier<?> access, @Nullable LoadMode loadMode) {
        this.tips = new java.util.HashSet(tips);
    }

    // reads the commits given to load, failing on any missing one
    public void flush() throws ApiException3 {
        runQuery(reader -> {
            for (Object tip : tips) {
                if (reader.getCommit((GitObjectId) tip) == null) {
                    throw new ApiException3("Commit '" + tip + "' not found.");
                }
            }
        });
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    // the repository's directory name, for log output
    @NotNull
    public String getName() {
        java.io.File dir = repository.isBare() ? repository.getDirectory() : repository.getWorkTree();
        return dir.getName();
    }

    public void runQuery(@NotNull Query query) throws ApiException3 {
        try (RevWalk walk = new RevWalk(repository)) {
            query.run(new Reader(walk));
        }
    }

    // Walks the commits reachable from the ids (GitObjectId) in topological order, children first, each with a
    // falling topo index, until the processor returns false.
    public void dispatch(@NotNull java.util.Set ids, @NotNull CommitProcessor processor) throws ApiException3 {
        try (RevWalk walk = new RevWalk(repository)) {
            walk.sort(RevSort.TOPO);
            for (Object id : ids) {
                walk.markStart(walk.parseCommit(ObjectIds.toObjectId((GitObjectId) id)));
            }
            long topoIndex = Long.MAX_VALUE - 1;
            for (RevCommit commit : walk) {
                GitObjectId[] parents = new GitObjectId[commit.getParentCount()];
                for (int i = 0; i < parents.length; i++) {
                    parents[i] = ObjectIds.of(commit.getParent(i));
                }
                if (!processor.process(new CommitWithParents(ObjectIds.of(commit), parents, topoIndex--))) {
                    return;
                }
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // A query over the commits of the repository.
    public interface Query {
        void run(@NotNull Reader reader) throws ApiException3;
    }

    // Reads single commits; null for commits that are not in the repository.
    public static final class Reader {
        private final RevWalk walk;

        Reader(@NotNull RevWalk walk) {
            this.walk = walk;
        }

        @NotNull
        RevWalk getWalk() {
            return walk;
        }

        @Nullable
        public CommitWithParents getCommit(@NotNull GitObjectId id) throws ApiException3 {
            return getCommit(ObjectId.fromString(id.getName()));
        }

        @Nullable
        public CommitWithParents getCommit(@NotNull AnyObjectId id) throws ApiException3 {
            try {
                RevCommit commit = walk.parseCommit(id);
                GitObjectId[] parents = new GitObjectId[commit.getParentCount()];
                for (int i = 0; i < parents.length; i++) {
                    parents[i] = ObjectIds.of(commit.getParent(i));
                }
                return new CommitWithParents(ObjectIds.of(commit), parents);
            } catch (MissingObjectException | org.eclipse.jgit.errors.IncorrectObjectTypeException e) {  // a tag of a tree
                return null;
            } catch (IOException e) {
                throw new ApiException3(e);
            }
        }
    }
}
