/*
 * Listens for editor changes and, while its coordinator is active, posts a ChangeNotification to
 * the shell's display. Revalidation therefore runs later on the UI thread rather than inside the
 * change callback.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class ChangeNotifier implements EditorListener {
    private final Display display;
    final Shell shell;
    final EditorCoordinator owner;

    ChangeNotifier(EditorCoordinator owner, Shell shell) {
        super();
        this.owner = owner;
        this.shell = shell;
        display = this.shell.getDisplay();
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (!owner.active) {
            return;
        }

        display.asyncExec(new ChangeNotification(this, editor));
    }
}
