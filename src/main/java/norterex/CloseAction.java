package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

// Dialog button action that closes the dialog (the active shell) the button belongs to.
public final class CloseAction implements Runnable {
    @Override
    public void run() {
        Display display = Display.getCurrent();
        Shell shell = display != null ? display.getActiveShell() : null;
        if (shell != null && !shell.isDisposed()) {
            shell.close();
        }
    }
}
