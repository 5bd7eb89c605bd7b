package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrackingContext {
    private final ObjectId2 headId;
    private final RefMap refDatabase;
    private final CommitDispatcher repository;

    public static TrackingContext create(RefMap refMap, RefCatalog refCatalog, RepoContext2 repoContext) {
        ObjectId2 headId = refMap.getId(BranchRef2.HEAD);
        CommitDispatcher repository = RepoContext2.createDispatcher(repoContext);
        RepoAccess repoAccess = new RepoAccess(repoContext.getRepository());
        repository.initialize(refMap.getSnapshot(), () -> repoAccess, LoadMode.DUMMY);
        return new TrackingContext(headId, refMap, repository);
    }

    private TrackingContext(@Nullable ObjectId2 headId, @NotNull RefMap refDatabase, @NotNull CommitDispatcher repository) {
        this.headId = headId;
        this.refDatabase = refDatabase;
        this.repository = repository;
    }

    @Nullable
    public ObjectId2 getHeadId() {
        return headId;
    }

    @NotNull
    public RefMap getRefDatabase() {
        return refDatabase;
    }

    @Nullable
    public ObjectId2 resolveId(BranchRef2 branch) {
        return refDatabase.getId(branch);
    }

    public ObjectId2 requireId(BranchRef2 branch) throws ApiException3 {
        ObjectId2 id = resolveId(branch);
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
