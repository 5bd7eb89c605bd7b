/*
 * On each status change it queues itself through Resolver.asyncExec, then refreshes the owner's
 * tree labels unless the owner is disposed by then.
 */
package norterex;

class TreeViewRefresher implements Runnable, StatusListener {
   final Context owner;

   TreeViewRefresher(Context owner) {
      this.owner = owner;
   }

   @Override
   public void statusChanged() {
      Resolver.asyncExec(this);
   }

   @Override
   public void run() {
      if (!this.owner.isDisposed()) {
         this.owner.treeView.refresh();
      }

   }
}
