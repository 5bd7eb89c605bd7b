package norterex;

class RefreshTask4 implements Runnable, StatusListener {
   final Context owner;

   RefreshTask4(Context owner) {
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
