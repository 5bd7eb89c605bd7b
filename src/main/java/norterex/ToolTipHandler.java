/*
 * Shows a tooltip for the table row at a position: the row index comes from the y coordinate, the
 * tooltip provider fills a fresh ToolTipContent for that row, and the panel's toolTip displays it.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

class ToolTipHandler implements ToolTipSource {
  final AnnotateTooltipProvider tooltipBuilder;
  final ChangeListPanel owner;

  ToolTipHandler(ChangeListPanel owner, AnnotateTooltipProvider tooltipBuilder) {
    this.owner = owner;
    this.tooltipBuilder = tooltipBuilder;
  }

  @Override
  public void showToolTip(@NotNull Point displayPos) {
    Integer itemIndex = this.owner.table.rowAtY(displayPos.y, true);
    // Nothing is shown when no row lies at that position or the row cannot be resolved.
    if (itemIndex == null) {
      return;
    }

    ChangeRow row = (ChangeRow)this.owner.table.getRow(itemIndex);
    if (row == null) {
      return;
    }

    ToolTipContent tooltip = new ToolTipContent();
    this.tooltipBuilder.fillTooltip(row, tooltip);
    this.owner.toolTip.show(tooltip);
  }
}
