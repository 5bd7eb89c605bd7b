package norterex;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

// A timer on the UI thread of a widget: onTimeout runs the given delay after (re)start, once or repeatedly,
// and never after the widget is disposed.
public abstract class UiTimer {
    private final int delay;
    private final boolean repeating;
    private final Widget owner;
    private final Runnable tick = this::tick;
    private boolean running;

    protected UiTimer(int delay, boolean repeating, @NotNull Widget owner) {
        this.delay = delay;
        this.repeating = repeating;
        this.owner = owner;
    }

    protected abstract void onTimeout();

    // starts the timer anew (a pending timeout is dropped); may be called from any thread
    public void restart() {
        Resolver.runAsync(() -> {
            if (owner.isDisposed()) {
                return;
            }
            owner.getDisplay().timerExec(-1, tick);
            running = true;
            owner.getDisplay().timerExec(delay, tick);
        });
    }

    private void tick() {
        if (!running || owner.isDisposed()) {
            return;
        }
        running = repeating;
        onTimeout();
        if (repeating && !owner.isDisposed()) {
            owner.getDisplay().timerExec(delay, tick);
        }
    }
}
