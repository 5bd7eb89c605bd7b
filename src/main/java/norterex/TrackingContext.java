/*
 * Bundles the HEAD commit id, a ref map and a commit dispatcher that is already initialized, so
 * tracking computations resolve branch ids and walk commits against one fixed set of refs.
 * Instances are built only through create and never change afterwards.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrackingContext {
    private final GitObjectId headId;
    private final RefMap refDatabase;
    private final CommitDispatcher repository;

    public static TrackingContext create(RefMap refMap, RefCatalog refCatalog, RepoContext2 repoContext) {
        GitObjectId headId = refMap.getId(BranchRef2.HEAD);
        CommitDispatcher repository = RepoContext2.createDispatcher(repoContext);
        RepoAccess repoAccess = new RepoAccess(repoContext.getRepository());
        // The dispatcher is initialized from the ref map's snapshot before it is stored, so
        // getRepository always hands out a dispatcher that is ready to query. Every call to the
        // supplier returns the same RepoAccess created just above.
        repository.initialize(refMap.getSnapshot(), () -> repoAccess, LoadMode.DUMMY);
        return new TrackingContext(headId, refMap, repository);
    }

    private TrackingContext(@Nullable GitObjectId headId, @NotNull RefMap refDatabase, @NotNull CommitDispatcher repository) {
        this.headId = headId;
        this.refDatabase = refDatabase;
        this.repository = repository;
    }

    @Nullable
    public GitObjectId getHeadId() {
        return headId;
    }

    @NotNull
    public RefMap getRefDatabase() {
        return refDatabase;
    }

    @Nullable
    public GitObjectId resolveId(BranchRef2 branch) {
        return refDatabase.getId(branch);
    }

    /**
     * Unlike resolveId, this turns a branch that cannot be resolved into an ApiException3 whose
     * message names the branch, so callers never receive null.
     */
    public GitObjectId requireId(BranchRef2 branch) throws ApiException3 {
        GitObjectId id = resolveId(branch);
        if (id == null) {
            throw new ApiException3("Could not resolve '" + branch + "'.");
        }
        return id;
    }

    @NotNull
    public CommitDispatcher getRepository() {
        return repository;
    }
}
