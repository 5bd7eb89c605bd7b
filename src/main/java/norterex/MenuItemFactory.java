package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds context menu items for the rows a menu applies to: the row at the given view position
 * when the selection is a single point, otherwise every row in the selected range. Rows that
 * resolve to null are skipped, and nothing is added when no row remains.
 */
class MenuItemFactory implements MenuItemCreator {
  final ContextMenuBuilder populator;
  final ChangeListPanel owner;

  MenuItemFactory(ChangeListPanel owner, ContextMenuBuilder populator) {
    this.owner = owner;
    this.populator = populator;
  }

  @Override
  public void createMenuItems(int rowInView, @Nullable Integer rowFromLine, @NotNull Menu menu,
      @NotNull MenuHolder menuHolder) {
    List<ChangeRow> rows;
    Point selectedRange = this.owner.table.getSelectionRange();
    // Equal ends mean no range is selected, so only the row at rowInView is used.
    if (selectedRange.x == selectedRange.y) {
      rows = new ArrayList(1);
      ChangeRow row = (ChangeRow)this.owner.table.getRow(rowInView);
      if (row != null) {
        rows.add(row);
      }
    } else {
      int minLine = this.owner.table.lineAt(selectedRange.x);
      int maxLine = this.owner.table.lineAt(selectedRange.y);
      rows = new ArrayList(maxLine - minLine + 1);

      for (int index = minLine; index <= maxLine; index++) {
        ChangeRow row = (ChangeRow)this.owner.table.getRow(index);
        if (row != null) {
          rows.add(row);
        }
      }
    }

    if (rows.isEmpty()) {
      return;
    }

    this.populator.fillMenu(menuHolder, rows);
  }
}
