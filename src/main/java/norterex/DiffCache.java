package norterex;

import org.jetbrains.annotations.Nullable;

public final class DiffCache extends StateStore {
   private final ProjectProvider repository;
   private final CommitResolver diffFactory;
   private final RefreshOptions2 cache;
   private int limit;

   public DiffCache(ProjectProvider repository, StoreOwner owner, ProcessSettings settings, CommitResolver diffFactory, RefreshOptions2 cache) {
      super(owner, settings);
      this.repository = repository;
      this.diffFactory = diffFactory;
      this.cache = cache;
   }

   @Override
   protected Task createLoader() {
      synchronized(this) {
         return new ProjectStateEvaluator(this.diffFactory, this.repository, this, this.cache, this.limit);
      }
   }

   @Nullable
   public synchronized BranchTracking getDiff(GitObjectId oidPair) {
      RepoStateSnapshot evaluation = (RepoStateSnapshot)this.getState(oidPair);
      return evaluation != null ? evaluation.getEvaluation() : null;
   }

   @Nullable
   public synchronized TrackingGraph getSummary(GitObjectId oidPair) {
      RepoStateSnapshot evaluation = (RepoStateSnapshot)this.getState(oidPair);
      return evaluation != null ? evaluation.getTrackingGraph() : null;
   }

   public void setLimit(int limit) {
      this.limit = limit;
   }

   // the tracking state of the repository's current branch (its upstream, the commits ahead of it), read now; null
   // without a current branch or when it cannot be read
   @Nullable
   public TrackingState getTrackingState(RepoModel repository) {
      try (ClientSession session = this.cache.open(repository)) {
         RepoContext2 context = session.getContext();
         BranchRef2 head = context.getHeadBranch();
         RefCatalog refs = RefCatalog.of(context, session.getRepository());
         return head == null ? null : TrackingState.resolve(head, refs, false, null, TrackingContext.create(RefMap.fromRefs(context.getRefList(), false), refs, context), null, CancellationToken.NEVER);
      } catch (ApiException3 | java.io.UncheckedIOException e) {  // also a repository whose folder is gone
         return null;
      }
   }

   // drops the loaded states and cancels the running load when the window closes
   public void close() {
      this.clear();
   }
}
