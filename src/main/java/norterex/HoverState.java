/*
 * Tracks a hover flag; when it turns true, it remembers the control under the mouse and, after
 * delay milliseconds, gives that control the system cursor cursorId. When it turns false, it
 * resets that control's cursor. Calls must come from the UI thread, since Display.getCurrent() is
 * null elsewhere and the flag then changes with no cursor update.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Nullable;

// Whether the mouse hovers a link of the control under it; while it does, the control shows the hover's cursor.
public class HoverState {
    private final int cursorId;
    private final int delay;
    private boolean hovering;
    @Nullable
    private Control control;

    HoverState(int cursorId, int delay) {
        this.cursorId = cursorId;
        this.delay = delay;
    }

    public void setHovering(boolean hovering) {
        // Only transitions act, so repeated calls with the same value schedule no extra timers.
        if (this.hovering == hovering) {
            return;
        }
        this.hovering = hovering;
        Display display = Display.getCurrent();
        if (display == null) {
            return;
        }
        if (hovering) {
            control = display.getCursorControl();
            display.timerExec(delay, () -> {
                // Re-checks the flag because a hover that ended within the delay must not set the
                // cursor, and the control may be disposed by then.
                if (this.hovering && control != null && !control.isDisposed()) {
                    control.setCursor(display.getSystemCursor(cursorId));
                }
            });
        } else if (control != null && !control.isDisposed()) {
            // A null cursor restores the control's default one.
            control.setCursor(null);
            control = null;
        }
    }
}
