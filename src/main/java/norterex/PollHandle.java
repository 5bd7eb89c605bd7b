package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

// Switches the busy cursor of a window on (after a short delay, to avoid flicker) and off; called on the UI thread.
public final class PollHandle {
    @Nullable
    private final Shell window;
    private final int delayMs;
    private boolean busy;

    PollHandle(@Nullable Shell window, int delayMs) {
        this.window = window;
        this.delayMs = delayMs;
    }

    public void start(boolean busy) {
        this.busy = busy;
        if (window == null || window.isDisposed()) {
            return;
        }
        if (busy) {
            window.getDisplay().timerExec(delayMs, () -> {
                if (this.busy && !window.isDisposed()) {
                    window.setCursor(window.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING));
                }
            });
        } else {
            window.setCursor(null);
        }
    }
}
