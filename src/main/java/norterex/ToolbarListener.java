/*
 * Routes the SWT events of a ToolbarComposite. Paint events go to the toolbar, and mouse moves
 * keep the toolbar's hovered item and tooltip current. A left press marks the pressed item, then
 * opens its popup in one of three ways: at once, after a long-click timeout, or on release as a
 * click. The listener shares the hovered, pressed and mouseDownPoint fields with the toolbar and
 * reads its static options for popup timing and release distance.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

// Paints a ToolbarComposite and handles hovering, clicks and long clicks (drop-down menus) on its items.
final class ToolbarListener implements Listener {
    private final ToolbarComposite toolbar;
    /**
     * Bumped on each press and each release. A long-click timer acts only while the count still
     * equals the value it captured, so a release or a newer press cancels it.
     */
    private int pressCount;

    ToolbarListener(@NotNull ToolbarComposite toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.type) {
            case SWT.Paint:
                toolbar.paint(event);
                break;
            case SWT.MouseEnter:
            case SWT.MouseMove:
                setHovered(toolbar.itemAt(event.x, event.y));
                break;
            case SWT.MouseExit:
                setHovered(null);
                break;
            case SWT.MouseHover: {
                ToolbarItem item = toolbar.itemAt(event.x, event.y);
                // Over empty space itemAt gives null, which clears the tooltip.
                toolbar.setToolTipText(item != null ? item.getTooltip() : null);
                break;
            }
            case SWT.MouseDown:
                mouseDown(event);
                break;
            case SWT.MouseUp:
                mouseUp(event);
                break;
            default:
                break;
        }
    }

    private void setHovered(ToolbarItem item) {
        // Moves within the same item cause no tooltip reset and no repaint.
        if (toolbar.hovered == item) {
            return;
        }
        toolbar.hovered = item;
        toolbar.setToolTipText(item != null ? item.getTooltip() : null);
        toolbar.redraw();
    }

    private void mouseDown(Event event) {
        // Only the left button presses items; other buttons leave the pressed state as it is.
        if (event.button != 1) {
            return;
        }
        ToolbarItem item = toolbar.itemAt(event.x, event.y);
        if (item == null) {
            return;
        }
        toolbar.pressed = item;
        toolbar.mouseDownPoint = new Point(event.x, event.y);
        toolbar.redraw();
        // With popupOnMouseDown a popup item opens at once. release clears the pressed state first
        // and invalidates any pending timer.
        if (item.hasPopup() && ToolbarComposite.popupOnMouseDown) {
            release();
            item.showPopup();
            return;
        }
        // holding the button shows the drop-down menu of the item
        final int press = ++pressCount;
        toolbar.getDisplay().timerExec(ToolbarComposite.popupLongClickTimeout, () -> {
            // The timer is stale when the toolbar is gone, when another press or release bumped
            // pressCount, or when a different item is pressed now.
            if (toolbar.isDisposed() || press != pressCount || toolbar.pressed != item || !item.hasPopup()) {
                return;
            }
            release();
            item.showPopup();
        });
    }

    private void mouseUp(Event event) {
        ToolbarItem item = toolbar.pressed;
        Point down = toolbar.mouseDownPoint;
        // State is cleared before acting, so the click or popup runs with no pressed item and any
        // long-click timer is cancelled.
        release();
        if (item == null || down == null) {
            return;
        }
        int distance = Math.abs(event.x - down.x) + Math.abs(event.y - down.y);
        // The distance is the sum of the x and y moves: a press at (10,10) and a release at
        // (13,12) give 5, which counts when mouseUpDistance is 5 or more.
        if (item.contains(event.x, event.y) || ToolbarComposite.mouseUpDistance < 0 || distance <= ToolbarComposite.mouseUpDistance) {  // -1: any distance
            // A popup item opens its menu on a plain click unless longClickPopupOnly is set; then
            // it gets click instead.
            if (item.hasPopup() && !ToolbarComposite.longClickPopupOnly) {
                item.showPopup();
            } else {
                item.click(event.x, event.y);
            }
        }
    }

    private void release() {
        pressCount++;
        toolbar.pressed = null;
        toolbar.mouseDownPoint = null;
        if (!toolbar.isDisposed()) {
            toolbar.redraw();
        }
    }
}
