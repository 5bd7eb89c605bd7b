/*
 * Measures, paints and forwards clicks for one toolbar entry backed by a MenuBuilder action.
 * computeSize and paint use the same padding and the same rule that the label appears when there
 * is no image or the toolbar shows icon text, so the measured box matches what is drawn. The
 * enabled and selected states are read from the action on every paint. The menu entry, click and
 * tooltip all go to the action, and dispose detaches the toolbar's property listener from it.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

// A toolbar button running an action; shows its image and, if the toolbar wants it, its label.
final class ToolbarButtonItem extends ToolbarItem {
    private final MenuBuilder action;

    ToolbarButtonItem(@NotNull ToolbarComposite toolbar, @NotNull MenuBuilder action) {
        super(toolbar);
        this.action = action;
    }

    private int padding(int zoom) {
        // Compact toolbars get 2 units of padding and others 4, both scaled by zoom.
        return scale(ToolbarComposite.isCompact() ? 2 : 4, zoom);
    }

    @Override
    protected int[] computeSize(@NotNull GC gc, int zoom) {
        int pad = padding(zoom);
        int w = 0;
        // The height is never less than the scaled 16, even for smaller images or text.
        int h = scale(16, zoom);
        Image image = action.getImage();
        if (image != null) {
            Rectangle bounds = image.getBounds();
            w = bounds.width;
            h = Math.max(h, bounds.height);
        }
        if (image == null || toolbar.showIconText) {
            Point text = gc.textExtent(action.getLabel());
            // The gap between image and text is added only when an image came first. With a
            // 16-wide image, a 40-wide label and pad 4, w is 16 + 4 + 40 = 60, and the box is 68
            // wide.
            w += (w > 0 ? pad : 0) + text.x;
            h = Math.max(h, text.y);
        }
        return new int[]{w + 2 * pad, h + 2 * pad};
    }

    @Override
    boolean isActive(boolean forPaint) {
        return action.isEnabled();
    }

    @Override
    void paint(@NotNull GC gc, boolean selected, boolean pressed, int zoom, @NotNull Color disabledColor,
               @NotNull Color selectionColor, @NotNull Color separatorColor) {
        paintSelection(gc, selected || action.isSelected(), pressed, selectionColor);
        boolean enabled = action.isEnabled();
        int pad = padding(zoom);
        int left = x + pad;
        Image image = action.getImage();
        if (image != null) {
            Rectangle bounds = image.getBounds();
            // Alpha 100 of 255 dims a disabled image; resetting to 255 afterwards keeps later
            // drawing opaque.
            gc.setAlpha(enabled ? 255 : 100);
            gc.drawImage(image, left, y + (height - bounds.height) / 2);
            gc.setAlpha(255);
            left += bounds.width + pad;
        }
        if (image == null || toolbar.showIconText) {
            String label = action.getLabel();
            Point text = gc.textExtent(label);
            if (!enabled) {
                gc.setForeground(disabledColor);
            }
            // Transparent drawing keeps the selection background painted by paintSelection behind
            // the label.
            gc.drawText(label, left, y + (height - text.y) / 2, true);
        }
    }

    @Override
    void addToMenu(@NotNull Menu menu) {
        ActionMenuHelper.createItem(menu, action, null, true);
    }

    @Override
    void click(int mx, int my) {
        action.run();
    }

    @Override
    String getTooltip() {
        // Falls back to the label when the action has no tooltip of its own.
        return action.getTooltip() != null ? action.getTooltip() : action.getLabel();
    }

    @Override
    void dispose() {
        action.removeListener(toolbar.propertyListener);
    }
}
