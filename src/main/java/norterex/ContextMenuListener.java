/*
 * Fills a context menu on demand for the table row under the mouse pointer and empties it after
 * the menu closes. menuShown maps the cursor position into table coordinates, resolves the row and
 * hands a one-element list to the ContextMenuBuilder. menuHidden queues MenuItemsDisposer on the
 * display.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

class ContextMenuListener implements MenuListener {
  final Menu menu;
  final ContextMenuBuilder populator;
  final ChangeListPanel owner;

  ContextMenuListener(ChangeListPanel owner, Menu menu, ContextMenuBuilder populator) {
    this.owner = owner;
    this.menu = menu;
    this.populator = populator;
  }

  @Override
  public void menuHidden(MenuEvent e) {
    Display display = this.owner.tableView.getDisplay();
    // Disposal is queued with asyncExec rather than done here, so it runs after the current event
    // handling returns.
    display.asyncExec(new MenuItemsDisposer(this));
  }

  @Override
  public void menuShown(MenuEvent e) {
    Display display = this.owner.tableView.getDisplay();
    // display.map with a null source converts the cursor's display coordinates into the table
    // view's own coordinates, which rowAtY expects.
    Point point = display.map(null, this.owner.tableView, display.getCursorLocation());
    Integer itemIndex = this.owner.table.rowAtY(point.y, true);
    // No items are added when the pointer is not over a row or the row cannot be resolved.
    if (itemIndex == null) {
      return;
    }

    ChangeRow row = (ChangeRow)this.owner.table.getRow(itemIndex);
    if (row == null) {
      return;
    }

    List<ChangeRow> rows = new ArrayList(1);
    rows.add(row);
    MenuHolder holder = new MenuHolder(false, this.menu);
    this.populator.fillMenu(holder, rows);
    holder.finish();
  }
}
