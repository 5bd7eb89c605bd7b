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
   public synchronized BranchTracking getDiff(ObjectId2 oidPair) {
      RepoStateSnapshot evaluation = (RepoStateSnapshot)this.getState(oidPair);
      return evaluation != null ? evaluation.getEvaluation() : null;
   }

   @Nullable
   public synchronized TrackingGraph getSummary(ObjectId2 oidPair) {
      RepoStateSnapshot evaluation = (RepoStateSnapshot)this.getState(oidPair);
      return evaluation != null ? evaluation.getTrackingGraph() : null;
   }

   public void setLimit(int limit) {
      this.limit = limit;
   }

   // the tracking state of the repository's current branch; null until the loader has put it (keyed by the repository)
   @Nullable
   public TrackingState getTrackingState(RepoModel repository) {
      Object state = this.getState(repository);
      return state instanceof TrackingState ? (TrackingState)state : null;
   }

   // drops the loaded states and cancels the running load when the window closes
   public void close() {
      this.clear();
   }
}
