/*
 * Copies the graph's selected row into the list model on each context change. Nothing happens when
 * both are empty, or when the row already matches the current item on git dir, commit and base.
 * Otherwise the item is replaced, or cleared when no row is selected, with NOTIFY mode.
 */
package norterex;

import java.util.Objects;

class SelectionSyncListener
  implements ContextListener
{
  SelectionSyncListener(CommitListModel owner)
  {
    this.owner = owner;
  }

  @Override
  public void contextChanged() {
    GraphRowData row = (GraphRowData)this.owner.selection.getSelected();
    TreeDiff current = (TreeDiff)this.owner.getCurrentItem();
    if ((row == null) && (current == null)) {
      return;
    }
    // The row's selected value is compared with Objects.equals against the item's base, so two
    // nulls match.
    if ((row != null) && (current != null) && 
      (row
      .getGitDir().equals(current
      .getRepository())) && 
      (row
      .getCommit().equals(current
      .getCommit())) && 
      (Objects.equals(row
      .getSelected(), current
      .getBase()))) {
      return;
    }
    if (row == null)
      this.owner.setItem(null, SelectionMode.NOTIFY);
    else
      this.owner.setItem(
        TreeDiff.fromBuilder(row), 
        SelectionMode.NOTIFY);
  }

  final CommitListModel owner;
}
