/*
 * Shows a pop-up menu at the mouse pointer with one item for the compare view's left file and one
 * for its right file; each item opens its file through the opener and is disabled when that file
 * is null or missing.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

// The compare window's menu of the compared files: opens the left or the right file.
public final class CompareContextMenu extends MenuBuilder {
    private final CompareView view;
    private final FileOpener opener;
    private final CertificateStore window;

    public CompareContextMenu(@NotNull CompareView view, @NotNull FileOpener opener, @NotNull CertificateStore window) {
        super("Files");
        this.view = view;
        this.opener = opener;
        this.window = window;
    }

    @Override
    protected void perform() {
        Menu menu = new Menu(window.getWindow(), SWT.POP_UP);
        addItem(menu, "Open Left File", view.getFile(true));
        addItem(menu, "Open Right File", view.getFile(false));
        menu.setLocation(window.getDisplay().getCursorLocation());
        // Disposal is queued on the display instead of running inside the Hide event, so the menu
        // built on each call goes away while its selection can still be handled.
        menu.addListener(SWT.Hide, e -> window.getDisplay().asyncExec(menu::dispose));
        menu.setVisible(true);
    }

    private void addItem(Menu menu, String label, File file) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(label);
        item.setEnabled(file != null && file.exists());
        item.addListener(SWT.Selection, e -> opener.openFile(file, true));
    }
}
