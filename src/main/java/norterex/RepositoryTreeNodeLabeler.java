package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RepositoryTreeNodeLabeler extends TreeFilter {
   final Context owner;

   RepositoryTreeNodeLabeler(Context owner) {
      this.owner = owner;
   }

   @Override
   @NotNull
   protected MatcherFactory createTextModel() {
      return new LowerCaseMatcherFactory(MatchOptions.DEFAULT);
   }

   @Nullable
   protected String getNodeText(@NotNull TreeNodeItem item) {
      return ((RepositoryNode)item.getData()).getFilterText();
   }

   @Override
   protected void collectNodes(TreeControl tree, Set nodes, List result) {
      super.collectNodes(tree, nodes, result);
      List items = tree.getItems();
      Iterator iterator = items.iterator();

      // Groups also contribute the nodes below them
      while(iterator.hasNext()) {
         TreeNodeItem item = (TreeNodeItem)iterator.next();
         if (((RepositoryNode)item.getData()).getGroup() != null) {
            this.addSubtree(item.getTreeItem(), result, nodes);
         }
      }

   }

   @Override
   @Nullable
   protected String getNodeText(@NotNull Object item) {
      return this.getNodeText((TreeNodeItem)item);
   }
}
