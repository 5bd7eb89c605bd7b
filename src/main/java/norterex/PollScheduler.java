package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// Shows that a window is busy: hands out handles that switch the window's busy cursor on and off.
public final class PollScheduler {
    private Shell window;

    public void setRootDirectory(@NotNull Shell window) {
        this.window = window;
    }

    // A handle whose busy cursor appears only when the window stays busy for more than delayTenths tenths of a second.
    @NotNull
    public PollHandle start(int delayTenths) {
        return new PollHandle(window, delayTenths * 100);
    }
}
