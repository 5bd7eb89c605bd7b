package norterex;

class CheckedStateListener implements NodeExpansionListener {
   final Context owner;

   CheckedStateListener(Context owner) {
      this.owner = owner;
   }

   public void onChecked(TreeNodeItem item) {
      Group group = ((RepositoryNode)item.getData()).getGroup();
      if (group != null) {
         group.setExpanded(true);
      }

   }

   public void onUnchecked(TreeNodeItem item) {
      Group group = ((RepositoryNode)item.getData()).getGroup();
      if (group != null) {
         group.setExpanded(false);
      }

   }

   @Override
   public void nodeCollapsed(TreeItemBase item) {
      this.onUnchecked((TreeNodeItem)item);
   }

   @Override
   public void nodeExpanded(TreeItemBase item) {
      this.onChecked((TreeNodeItem)item);
   }
}
