/*
 * Keeps one static list of switchers shared by all compare windows; create registers a new one,
 * first dropping any earlier switcher with the same name in the same shell. Running the action
 * builds a pop-up menu at the cursor with a radio item per registered switcher, this one checked;
 * choosing an item restores and activates that switcher's shell. Entries whose window has no shell
 * are dropped while the menu is built.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The perspective menu of a compare window: lists the open compare perspectives by title, the chosen one's window comes to the front.
public final class PerspectiveSwitcher extends MenuBuilder {
    public static final ActionKey switcherKey = ActionKey.create("view-perspective");
    /**
     * A copy-on-write list lets perform remove entries while its loop walks a snapshot of them.
     */
    private static final List<PerspectiveSwitcher> open = new CopyOnWriteArrayList<>();

    private final String title;
    private final String name;
    private final CertificateStore window;

    private PerspectiveSwitcher(String title, String name, CertificateStore window) {
        super(title);
        this.title = title;
        this.name = name;
        this.window = window;
    }

    // the switcher of the perspective (name) in the window; replaces one registered before for both
    @NotNull
    public static PerspectiveSwitcher create(@Nullable PanelHost host, @NotNull String title, @NotNull String name,
                                             @NotNull StorableFactory itemFactory, @NotNull TaskRunner runner, @NotNull CertificateStore window) {
        PerspectiveSwitcher switcher = new PerspectiveSwitcher(title, name, window);
        // Shells are compared by identity, so the same name in another window keeps its own entry.
        open.removeIf(other -> other.name.equals(name) && other.window.getShell() == window.getShell());
        open.add(switcher);
        return switcher;
    }

    @Override
    protected void perform() {
        Menu menu = new Menu(window.getWindow(), SWT.POP_UP);
        for (PerspectiveSwitcher other : open) {
            Shell shell = other.window.getShell();
            if (shell == null) {
                // Such an entry never comes back into the menu, since removal is permanent.
                open.remove(other);
                continue;
            }
            MenuItem item = new MenuItem(menu, SWT.RADIO);
            item.setText(other.title);
            item.setSelection(other == this);
            // The shell captured here is the one that existed when the menu was built.
            item.addListener(SWT.Selection, e -> {
                shell.setMinimized(false);
                shell.forceActive();
            });
        }
        // Disposal is deferred past the Hide event so that an item's selection listener, which may
        // be delivered after the menu hides, still finds the menu alive.
        menu.addListener(SWT.Hide, e -> menu.getDisplay().asyncExec(() -> {
            if (!menu.isDisposed()) {
                menu.dispose();
            }
        }));
        menu.setLocation(window.getDisplay().getCursorLocation());
        menu.setVisible(true);
    }
}
