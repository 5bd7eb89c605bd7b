/*
 * Adds a named cascade item with its own drop-down to the parent menu on the first menu request,
 * and exposes that item so callers can tell whether anything was built.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

class NamedMenuProvider implements MenuProvider {

	private final MenuProvider parent;
	private final String text;
	private Menu menu;
	MenuItem item;

	public NamedMenuProvider(@NotNull MenuProvider parent, @NotNull String text) {
		this.parent = parent;
		this.text = text;
	}

	@Override
	@NotNull
	public Menu getMenu() {
		if (this.menu == null) {
			// The parent menu is requested only here, so nested empty sub-menus add nothing to any
			// ancestor.
			Menu parentMenu = parent.getMenu();
			this.menu = new Menu(parentMenu);
			this.item = new MenuItem(parentMenu, SWT.CASCADE);
			this.item.setText(text);
			this.item.setMenu(this.menu);
		}
		Menu menu2 = this.menu;
		if (menu2 == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return menu2;
		}
	}
}
