/*
 * In-progress handler that defers a repository refresh: it records the repository and the
 * requested collection in the refresher's pending map and starts the refresh timer, which later
 * reschedules them.
 */
package norterex;

import java.io.File;
import java.util.Collection;

class RefreshPostponer implements RepositoryInProgressHandler {
   final LocalRefresher repository;
   final Collection collection;
   final RepositoryRefresher refresher;

   RefreshPostponer(RepositoryRefresher refresher, LocalRefresher repository, Collection collection) {
      this.refresher = refresher;
      this.repository = repository;
      this.collection = collection;
   }

   @Override
   public boolean handleRepositoryInProgress(File repositoryLocation) {
      RepositoryRefresher.LOG.warn("Postponing refresh of \'" + this.repository.getName() + "\' because repository at \'" + repositoryLocation + "\' is currently in progress.");
      // Locks the pending map, the same monitor the timer holds while it replays the map.
      synchronized (this.refresher.pendingRefreshes) {
         this.refresher.pendingRefreshes.putAll(this.repository, this.collection);
      }

      if (!this.refresher.refreshTimer.isScheduled()) {
         this.refresher.refreshTimer.start();
      }

      // Always reports false to whoever invoked the handler.
      return false;
   }
}
