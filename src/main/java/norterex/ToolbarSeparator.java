/*
 * Draws the gap between toolbar items. A fixed one paints a line across the toolbar. A stretching
 * one measures zero wide, paints nothing and never overflows. In the overflow menu any separator
 * becomes a menu separator.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

// A separator line between toolbar items; a stretching one takes the free space of a horizontal toolbar.
final class ToolbarSeparator extends ToolbarItem {
    private final boolean stretch;

    ToolbarSeparator(@NotNull ToolbarComposite toolbar, boolean stretch) {
        super(toolbar);
        this.stretch = stretch;
    }

    @Override
    protected int[] computeSize(@NotNull GC gc, int zoom) {
        // The slot is scaled by zoom: not compact at 200% it is 18 by 18.
        int size = scale(ToolbarComposite.isCompact() ? 5 : 9, zoom);
        return new int[]{stretch ? 0 : size, size};
    }

    @Override
    boolean isStretching() {
        return stretch;
    }

    @Override
    boolean canOverflow() {
        return !stretch;
    }

    @Override
    void paint(@NotNull GC gc, boolean selected, boolean pressed, int zoom, @NotNull Color disabledColor,
               @NotNull Color selectionColor, @NotNull Color separatorColor) {
        if (stretch || width == 0) {
            return;
        }
        gc.setForeground(separatorColor);
        int margin = scale(3, zoom);
        // A tall slot gets a vertical line, a wide one a horizontal line, each inset by the scaled
        // 3-pixel margin at both ends.
        if (height > width) {
            ToolbarComposite.drawSeparator(gc, x + width / 2, y + margin, y + height - margin);
        } else {
            gc.drawLine(x + margin, y + height / 2, x + width - margin, y + height / 2);
        }
    }

    @Override
    void addToMenu(@NotNull Menu menu) {
        int count = menu.getItemCount();
        // No separator is added at the top of the menu or directly after another one, so
        // consecutive hidden separators collapse into one.
        if (count > 0 && (menu.getItem(count - 1).getStyle() & SWT.SEPARATOR) == 0) {
            new MenuItem(menu, SWT.SEPARATOR);
        }
    }
}
