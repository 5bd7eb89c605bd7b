package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The window a view is shown in, as far as the view's content needs it (its display).
public final class ViewState {
    @Nullable
    private final Shell window;

    public ViewState(@Nullable Shell window) {
        this.window = window;
    }

    // The display of the window, or the application's display when the window is not open.
    @NotNull
    public Display getDisplay() {
        return window != null && !window.isDisposed() ? window.getDisplay() : Resolver.getDisplay();
    }
}
