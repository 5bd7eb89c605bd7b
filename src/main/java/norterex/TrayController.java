/*
 * Puts one icon into the system tray. A selection runs the handler set last; a menu-detect event
 * builds a new pop-up menu from the item sets each time. Entries are labelled with String.valueOf:
 * Runnable entries run through a RunnableListener, others are shown disabled. The menu lives on a
 * hidden shell that is disposed after the menu hides.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A system tray icon; its context menu runs the given items (Runnables, labelled by toString()),
// the extra items follow after a separator. Clicking the icon runs the click handler.
public final class TrayController implements TrayNotifier {
    private final TrayItem trayItem;
    /**
     * Null until setClickHandler is called; clicks do nothing until then.
     */
    private Runnable clickHandler;
    // whether the program's windows are shown (the tray icon hides and shows them)
    boolean windowsVisible = true;

    @NotNull
    public static TrayNotifier create(@NotNull Set items, @Nullable Set extraItems, @NotNull TrayOptions options, @NotNull Tray tray) {
        return new TrayController(items, extraItems, options, tray);
    }

    private TrayController(Set items, Set extraItems, TrayOptions options, Tray tray) {
        trayItem = new TrayItem(tray, SWT.NONE);
        trayItem.setImage(options.getImage());
        trayItem.setToolTipText(options.getTooltip());
        trayItem.addListener(SWT.Selection, e -> {
            if (clickHandler != null) {
                clickHandler.run();
            }
        });
        trayItem.addListener(SWT.MenuDetect, e -> showMenu(items, extraItems));
    }

    @Override
    public void setClickHandler(@NotNull Runnable action) {
        clickHandler = action;
    }

    // shows or hides the program's windows, as windowsVisible says
    void updateWindows() {
        // Applies to every shell of the display, not just one window.
        for (Shell shell : trayItem.getDisplay().getShells()) {
            shell.setVisible(windowsVisible);
        }
    }

    @Override
    public void setTooltip(String tooltip) {
        trayItem.setToolTipText(tooltip);
    }

    private void showMenu(Set items, @Nullable Set extraItems) {
        // A tray item has no shell, so a new one serves as the menu's parent.
        Shell shell = new Shell(trayItem.getDisplay());
        Menu menu = new Menu(shell, SWT.POP_UP);
        addItems(menu, items);
        // The separator is added only when there are extra items to follow it.
        if (extraItems != null && !extraItems.isEmpty()) {
            new MenuItem(menu, SWT.SEPARATOR);
            addItems(menu, extraItems);
        }
        // Disposal is deferred until after the Hide event, because disposing the shell also
        // disposes the menu it owns.
        menu.addListener(SWT.Hide, e -> trayItem.getDisplay().asyncExec(shell::dispose));
        menu.setVisible(true);
    }

    private void addItems(Menu menu, Set items) {
        for (Object item : items) {
            MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
            menuItem.setText(String.valueOf(item));
            if (item instanceof Runnable) {
                // The listener gets this controller along with the Runnable to run on selection.
                menuItem.addListener(SWT.Selection, new RunnableListener(this, (Runnable) item));
            } else {
                menuItem.setEnabled(false);
            }
        }
    }
}
