package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The window that owns dialogs and messages: wraps the parent shell (none when no window is open).
public class CertificateStore implements ActionContext {
    @Nullable
    private final Shell shell;

    // hidden parent shared by dialogs opened while no window is open
    @Nullable
    private static Shell fallbackShell;

    public CertificateStore(@Nullable Shell shell) {
        this.shell = shell;
    }

    // the parent shell for dialogs, or null when there is no (live) window
    @Nullable
    public Shell getShell() {
        return shell != null && !shell.isDisposed() ? shell : null;
    }

    @NotNull
    public Shell getWindow() {
        Shell s = getShell();
        if (s != null) return s;
        Display display = getDisplay();
        if (fallbackShell == null || fallbackShell.isDisposed() || fallbackShell.getDisplay() != display) {
            fallbackShell = new Shell(display);
        }
        return fallbackShell;
    }

    // the queue background work of the window runs in: the threads of the Git clients
    @NotNull
    public ProcessSettings getSettings() {
        return ClientGlobals.EXECUTOR::execute;
    }

    @NotNull
    public Display getDisplay() {
        Shell s = getShell();
        return s != null ? s.getDisplay() : Resolver.getDisplay();
    }

    // the window of an action context: the context itself when it is one, else the active shell
    @NotNull
    public static CertificateStore of(@NotNull ActionContext context) {
        return context instanceof CertificateStore ? (CertificateStore) context : new CertificateStore(Display.getDefault().getActiveShell());
    }
}
