package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An item of a ToolbarComposite: measured, placed by the ToolbarLayout, painted and clicked by the toolbar.
abstract class ToolbarItem {
    final ToolbarComposite toolbar;
    // the placed bounds; width 0 means hidden in the overflow menu
    int x;
    int y;
    int width;
    int height;
    // the measured size
    private int prefWidth;
    private int prefHeight;

    ToolbarItem(@NotNull ToolbarComposite toolbar) {
        this.toolbar = toolbar;
    }

    // computes the preferred size for the zoom (in percent)
    final void measure(@NotNull GC gc, int zoom) {
        int[] size = computeSize(gc, zoom);
        prefWidth = size[0];
        prefHeight = size[1];
    }

    protected abstract int[] computeSize(@NotNull GC gc, int zoom);

    final int getWidth() {
        return prefWidth;
    }

    final int getHeight() {
        return prefHeight;
    }

    final void place(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        placed();
    }

    // the item got its bounds
    void placed() {
    }

    final boolean contains(int mx, int my) {
        return width > 0 && mx >= x && mx < x + width && my >= y && my < y + height;
    }

    // whether the item reacts to the mouse (forPaint: whether it is painted as hovered)
    boolean isActive(boolean forPaint) {
        return false;
    }

    boolean isStretching() {
        return false;
    }

    boolean canOverflow() {
        return true;
    }

    abstract void paint(@NotNull GC gc, boolean selected, boolean pressed, int zoom, @NotNull Color disabledColor,
                        @NotNull Color selectionColor, @NotNull Color separatorColor);

    // adds the item to the overflow menu
    abstract void addToMenu(@NotNull Menu menu);

    // the item was clicked at the toolbar coordinates
    void click(int mx, int my) {
    }

    boolean hasPopup() {
        return false;
    }

    void showPopup() {
    }

    @Nullable
    String getTooltip() {
        return null;
    }

    void dispose() {
    }

    static int scale(int value, int zoom) {
        return value * zoom / 100;
    }

    // paints a hover/pressed background
    final void paintSelection(@NotNull GC gc, boolean selected, boolean pressed, @NotNull Color selectionColor) {
        if (!selected) {
            return;
        }
        gc.setBackground(selectionColor);
        gc.fillRoundRectangle(x, y, width, height, 4, 4);
        if (pressed) {
            gc.drawRoundRectangle(x, y, width - 1, height - 1, 4, 4);
        }
    }
}
