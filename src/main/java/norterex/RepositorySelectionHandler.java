package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RepositorySelectionHandler implements RepositoryListener {
   final Context owner;

   RepositorySelectionHandler(Context owner) {
      this.owner = owner;
   }

   @Override
   public void onRepositoriesHiddenChanged(@NotNull Set repositories, boolean hidden) {
      this.owner.treeView.refresh();
      if (this.owner.openRepositories.size() == 1) {
         RepositoryNode node = (RepositoryNode) Checks.notNull(((Map.Entry) this.owner.openRepositories.entrySet().iterator().next()).getValue());
         this.owner.treeView.reveal(node);
      }

   }

   @Override
   public void onItemAdded(@NotNull NamedItem item) {
      HashSet selection = new HashSet();
      if (item instanceof Group) {
         selection.addAll(this.owner.treeView.getSelectedNodes());
      }

      RepositoryNode node = this.findNodeFor(item).addChild(item);
      this.owner.treeView.rebuild();
      if (this.hasFocus()) {
         Iterator iterator = selection.iterator();

         // Only the new node and non-group nodes stay selected
         while(iterator.hasNext()) {
            if (((RepositoryNode)iterator.next()).getGroup() != null) {
               iterator.remove();
            }
         }

         selection.add(node);
         this.owner.treeView.setSelectedNodes(selection);
      }

   }

   @Override
   public void onRepositoryFavoriteChanged(@NotNull Repository2 repository, boolean favorite) {
      this.onItemChanged(repository);
   }

   @Override
   public void onItemChanged(@NotNull NamedItem item) {
      Set selection = this.owner.treeView.getSelectedNodes();
      RepositoryNode node = Context.getNode(this.owner, item);
      node.setParent(this.findNodeFor(item));
      this.owner.treeView.rebuild();
      if (selection.contains(node)) {
         this.owner.treeView.setSelectedNodes(selection);
      }

   }

   @Override
   public void onItemsRemoved(@NotNull Set removedRepositories, @NotNull Set removedGroups, @NotNull Set selectedRepositories) {
      Iterator iterator = removedRepositories.iterator();

      while(iterator.hasNext()) {
         Repository2 repository = (Repository2)iterator.next();
         if (this.owner.openRepositories.get(repository) != null) {
            throw new ApiException("repository " + repository + " must be closed before removing");
         }

         Context.getNode(this.owner, repository).remove();
      }

      iterator = removedGroups.iterator();

      while(iterator.hasNext()) {
         Group group = (Group)iterator.next();
         Context.getNode(this.owner, group).remove();
      }

      HashSet selection = new HashSet();
      iterator = selectedRepositories.iterator();

      while(iterator.hasNext()) {
         Repository2 repository = (Repository2)iterator.next();
         RepositoryNode node = this.owner.openRepositories.get(repository);
         if (node != null) {
            node.setParent(this.owner.rootNode);
         } else {
            node = this.owner.rootNode.addChild(repository);
         }

         selection.add(node);
      }

      if (selection.isEmpty()) {
         selection.addAll(this.owner.treeView.getSelectedNodes());
      }

      this.owner.treeView.rebuild();
      if (this.hasFocus()) {
         this.owner.treeView.setSelectedNodes(selection);
      }

   }

   @NotNull
   private RepositoryNode findNodeFor(@NotNull NamedItem item) {
      RepositoryNode node;
      if (item instanceof Repository2) {
         Repository2 repository = (Repository2)item;
         Group group = this.owner.repositoryManager.getGroup(repository);
         if (group != null) {
            node = Context.getNode(this.owner, group);
         } else {
            node = this.owner.rootNode;
         }
      } else {
         node = this.owner.rootNode;
      }

      return node;
   }

   private boolean hasFocus() {
      return this.owner.treeView.getControl().isFocusControl();
   }
}
