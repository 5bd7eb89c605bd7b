package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// The application as a whole on its display: whether it ends when the last window is closed.
public final class ApplicationShell {

    private final Display display;

    public ApplicationShell(@NotNull Display display) {
        this.display = display;
    }

    @NotNull
    public Display getDisplay() {
        return display;
    }

    public void setExitOnLastWindowClosed(boolean exit) {
    }
}
