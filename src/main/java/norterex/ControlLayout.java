/*
 * Stacks the composite's visible children other than the main control at the top, in child order,
 * at full client width. The main control fills the height left below them. computeSize, however,
 * adds up the preferred heights of every child, including the main control and hidden ones, and
 * takes the widest of them unless a hint fixes that dimension.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

// Lays out a composite's main control below its other children (e.g. a toolbar), which get their preferred height.
public final class ControlLayout extends Layout {
    @NotNull
    private final Control main;

    public ControlLayout(@NotNull Control main) {
        this.main = main;
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        int width = 0;
        int height = 0;
        for (Control child : composite.getChildren()) {
            Point size = child.computeSize(wHint, SWT.DEFAULT, flushCache);
            width = Math.max(width, size.x);
            height += size.y;
        }
        // A hint other than SWT.DEFAULT replaces the computed value for its dimension.
        return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
        Rectangle area = composite.getClientArea();
        int y = area.y;
        for (Control child : composite.getChildren()) {
            if (child != main && child.getVisible()) {
                // Each child's height is its preferred height at the client width, so a wrapping
                // child can grow taller.
                int height = child.computeSize(area.width, SWT.DEFAULT, flushCache).y;
                child.setBounds(area.x, y, area.width, height);
                y += height;
            }
        }
        // The height is clamped at zero. For example, a client area at y 0 that is 100 high, with
        // children 60 and 50 high, leaves y at 110, so main gets 0 rather than -10.
        main.setBounds(area.x, y, area.width, Math.max(0, area.y + area.height - y));
    }
}
