/*
 * Reacts to a row selection gesture in the outgoing panel, calling the view's access$800 with the
 * drop handler at its start and end and holding the commit while exactly one row is selected.
 */
package norterex;

import java.util.List;

class SquashSelectionListener implements RowSelectionCallback {
   private Commit selectedCommit;
   final CommitDropHandler commitSet;
   final OutgoingPanel owner;

   SquashSelectionListener(OutgoingPanel owner, CommitDropHandler commitSet) {
      this.owner = owner;
      this.commitSet = commitSet;
   }

   @Override
   public void onStart() {
      CommitListView.access$800(this.owner.view, this.commitSet);
   }

   @Override
   public void onSelect(List rows) {
      // A selection of zero or several rows keeps the commit held before.
      if(rows.size() != 1) {
         return;
      }

      this.selectedCommit = (Commit)((RowItem)rows.get(0)).getValue();
   }

   @Override
   public void onFinish() {
      if(this.selectedCommit != null) {
         this.selectedCommit = null;
      }

      CommitListView.access$800(this.owner.view, this.commitSet);
   }
}
