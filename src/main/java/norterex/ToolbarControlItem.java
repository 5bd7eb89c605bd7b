package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

// A toolbar item that is a control of its own (e.g. a section group): the layout gives the control its bounds.
final class ToolbarControlItem extends ToolbarItem {
    private final Control control;

    ToolbarControlItem(@NotNull ToolbarComposite toolbar, @NotNull Control control) {
        super(toolbar);
        this.control = control;
    }

    @Override
    protected int[] computeSize(@NotNull GC gc, int zoom) {
        Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        return new int[]{size.x, size.y};
    }

    @Override
    boolean canOverflow() {
        return false;
    }

    @Override
    void placed() {
        if (!control.isDisposed()) {
            control.setBounds(x, y, width, height);
            control.setVisible(width > 0);
        }
    }

    // the control paints itself
    @Override
    void paint(@NotNull GC gc, boolean selected, boolean pressed, int zoom, @NotNull Color disabledColor,
               @NotNull Color selectionColor, @NotNull Color separatorColor) {
    }

    // a control can't be shown as a menu item: it stays in the toolbar
    @Override
    void addToMenu(@NotNull Menu menu) {
    }

    @Override
    void dispose() {
        control.dispose();
    }
}
