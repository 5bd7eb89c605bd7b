/*
 * Works out which commits the graph canvas treats as selected for the outgoing panel's view.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class SelectedCommitsProvider extends GraphCanvas {
   final OutgoingPanel owner;

   SelectedCommitsProvider(OutgoingPanel owner, Composite parent, CanvasOptions options) {
      super(parent, options);
      this.owner = owner;
   }

   @Override
   protected Set getSelectedCommits(@NotNull List rows) {
      if(rows == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Ident set from the view; each selectable commit selected in the table removes its
         // person ident from it below.
         Set personIdents = CommitListView.access$300(this.owner.view);
         boolean hasSelectable = false;

         for(Commit commit : (Set<Commit>)this.owner.view.table.getSelection()) {
            if(commit.isSelectable()) {
               hasSelectable = true;
               personIdents.remove(commit.getPersonIdent());
            }
         }

         // The base method's return value is discarded; only the resolution below is returned.
         super.getSelectedCommits(rows);
         // A current selection that still appears among the table rows wins and is resolved alone
         // with false; otherwise the remaining idents are resolved, passing whether any selected
         // commit was selectable.
         return this.owner.view.currentSelection != null && CommitListView.indexByKey(this.owner.view.table.getRows()).containsKey(this.owner.view.currentSelection)?this.owner.view.resolveSelection(Collections.<GitObjectId>singleton(this.owner.view.currentSelection), false):this.owner.view.resolveSelection(personIdents, hasSelectable);
      }
   }
}
