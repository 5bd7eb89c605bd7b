/*
 * Adapts the service's raw list callback to a PullRequestListListener. Each page of pull requests
 * for one repository is wrapped into PullRequestNode entries by wrapPullRequests before it is
 * passed on.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class PullRequestListForwarder implements ListCallback {
   final PullRequestListListener listener;
   final BitbucketRepoId repository;

   PullRequestListForwarder(PullRequestListListener listener, BitbucketRepoId repository) {
      this.listener = listener;
      this.repository = repository;
   }

   @Override
   public void onResult(@NotNull List list) {
      if (list == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // A null listener is allowed, as when fetchPullRequests is called without one; the page
         // is then dropped without being wrapped.
         if (this.listener != null) {
            this.listener.accept(PullRequestRefresher.wrapPullRequests(this.repository, list));
         }

      }
   }
}
