/*
 * Ordered list of top-level menus, each wrapped in a MenuEntry, that can be installed as a shell's
 * menu bar or built into any provider. populate asks each entry for its cascade item, adds the
 * non-null ones to a ButtonGroup and then lays the group out. removeEmpty cleans each menu and
 * drops those left with no items.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuTree {

	private final List items;

	public MenuTree() {
		this.items = new ArrayList();
	}

	public void visit(@NotNull MenuVisitor visitor) {
		for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
			MenuEntry menuEntry = (MenuEntry)iterator.next();
			visitor.visitSubMenu(menuEntry.getMenu());
		}
	}

	public void add(@NotNull MenuStructure menu) {
		insert(items.size(), menu);
	}

	public void insert(int position, @NotNull MenuStructure menu) {
		// There is no range check here, so an out-of-range position makes ArrayList throw.
		items.add(position, new MenuEntry(menu));
	}

	public void install(@NotNull ActionLookup owner, @Nullable ActionDispatcher handler,
	                    @NotNull Shell parent) {
		populate(owner, handler, new MenuBarProvider(this, parent));
	}

	public void populate(@NotNull ActionLookup owner, @Nullable ActionDispatcher handler,
	                     MenuProvider provider) {
		ButtonGroup group = ButtonGroup.create();
		for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
			MenuEntry menuEntry = (MenuEntry)iterator.next();
			MenuItem menuItem = menuEntry.createItem(owner, handler, provider);
			// A menu that built nothing has no cascade item and stays out of the group.
			if (menuItem == null) {
				continue;
			}
			group.add(menuItem);
		}

		group.layout();
	}

	public void removeEmpty() {
		for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
			MenuEntry menuEntry = (MenuEntry)iterator.next();
			MenuStructure menu = menuEntry.getMenu();
			// Cleaning happens before the count check, so a menu holding only separators or empty
			// sub-menus ends up with zero items and is removed.
			menu.update();
			if (menu.getItemCount() == 0) {
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the loop.
				iterator.remove();
			}
		}
	}
}
