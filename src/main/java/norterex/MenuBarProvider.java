/*
 * Supplies a shell's menu bar as the root menu, obtaining it on the first request and caching it
 * for later ones.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class MenuBarProvider implements MenuProvider {

	final Shell shell;
	private Menu menu;
	final MenuTree owner;

	MenuBarProvider(MenuTree owner, Shell shell) {
		this.owner = owner;
		this.shell = shell;
	}

	@Override
	@NotNull
	public Menu getMenu() {
		// Only the first call touches the shell, so existing items are cleared once, not on every
		// request.
		if (this.menu == null) {
			this.menu = shell.getMenuBar();
			if (this.menu != null) {
				// reuse the existing menu bar, but start with no items
				MenuItem[] items = this.menu.getItems();
				for (MenuItem item : items) {
					item.dispose();
				}

			} else {
				// Without an existing bar, one is created and installed on the shell so it is
				// shown.
				this.menu = new Menu(shell, SWT.BAR);
				shell.setMenuBar(this.menu);
			}

		}
		Menu menu2 = this.menu;
		if (menu2 == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return menu2;
		}
	}
}
