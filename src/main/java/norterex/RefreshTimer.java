/*
 * Timer that replays every postponed refresh: each pending repository is rescheduled with its
 * stored collection, and then the pending map is emptied.
 */
package norterex;

import java.util.Iterator;

class RefreshTimer extends ScheduledTimer {
   final RepositoryRefresher owner;

   RefreshTimer(RepositoryRefresher owner, long pauseMs, boolean resume) {
      super(pauseMs, resume);
      this.owner = owner;
   }

   @Override
   protected void onTimer() {
      synchronized (this.owner.pendingRefreshes) {
         Iterator iterator = this.owner.pendingRefreshes.keySet().iterator();

         while (iterator.hasNext()) {
            LocalRefresher repository = (LocalRefresher) iterator.next();
            // scheduleRefresh attaches a new postponer to each task, so a repository can be
            // postponed again.
            this.owner.scheduleRefresh(repository, this.owner.pendingRefreshes.get(repository));
         }
      }

      this.owner.pendingRefreshes.clear();
   }
}
