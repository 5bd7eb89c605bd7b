/*
 * Sets up a grid of three columns and five rows on the panel. Margin columns surround one filling
 * column. The rows hold the top margin, the content taking the free height, a gap, the buttons at
 * their preferred height and the bottom margin.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Lays out a dialog's panel: its content above its buttons, within the dialog margins.
public final class DialogLayout {
    public static void layout(@NotNull Control content, @NotNull Control buttons, @NotNull Composite panel) {
        Margins margins = DialogMetrics.getInstance().getMargins(panel);
        GridLayoutBuilder builder = GridLayoutBuilder.create(panel);
        builder.fixedColumn(margins.left);
        builder.fillColumn();
        builder.fixedColumn(margins.right);
        builder.fixedRow(margins.top);
        builder.fillRow();
        // The gap between the content and the buttons reuses the top margin's size.
        builder.fixedRow(margins.top);
        builder.prefRow();
        builder.fixedRow(margins.bottom);
        builder.add(content, 1, 1);
        builder.add(buttons, 3, 1);
    }
}
