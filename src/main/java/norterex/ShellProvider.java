package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// The window that questions asked on the UI thread belong to: the active shell, else the first open one.
final class ShellProvider {
    @NotNull
    static Shell getShell() {
        Display display = Display.getDefault();
        Shell shell = display.getActiveShell();
        return shell != null ? shell : display.getShells()[0];
    }
}
