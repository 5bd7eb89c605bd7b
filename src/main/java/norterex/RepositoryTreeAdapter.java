package norterex;

import org.jetbrains.annotations.Nullable;

class RepositoryTreeAdapter implements NodeLabelProvider {
   final RepositoryLabelProvider renderer;
   final boolean showFocus;
   final Context owner;

   RepositoryTreeAdapter(Context owner, RepositoryLabelProvider renderer, boolean showFocus) {
      this.owner = owner;
      this.renderer = renderer;
      this.showFocus = showFocus;
   }

   @Nullable
   public Drawable render(RepositoryNode node, LabelContext context) {
      return this.renderer.createLabel(node, context);
   }

   public void renderTo(RepositoryNode node, LabelContext context, RichText text) {
      this.renderer.describeNode(node, context, text, this.owner.openRepositories, this.showFocus);
   }

   public void describe(RepositoryNode node, RichText text) {
      this.renderer.describeRepository(node, text);
   }

   @Override
   public void describe(Object node, RichText text) {
      this.describe((RepositoryNode) node, text);
   }

   @Override
   public void renderTo(Object node, LabelContext context, RichText text) {
      this.renderTo((RepositoryNode) node, context, text);
   }

   @Override
   @Nullable
   public Drawable render(Object node, LabelContext context) {
      return this.render((RepositoryNode) node, context);
   }
}
