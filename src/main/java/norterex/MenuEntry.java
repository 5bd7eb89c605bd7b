/*
 * Wraps one top-level MenuStructure for MenuTree, uses the structure's name as its text and
 * delegates item creation to it.
 */
package norterex;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuEntry {
	private final MenuStructure menu;

	public MenuEntry(@NotNull MenuStructure menu) {
		this.menu = menu;
	}

	@NotNull
	public MenuStructure getMenu() {
		MenuStructure menu2 = this.menu;
		if (menu2 == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return menu2;
		}
	}

	@Override
	public String toString() {
		return menu.getName();
	}

	@Nullable
	public MenuItem createItem(@NotNull ActionLookup owner, @Nullable ActionDispatcher handler,
	                           @NotNull MenuProvider parent) {
		// Returns null when the structure built nothing, and MenuTree.populate skips such entries.
		return menu.createMenuItem(owner, handler, parent);
	}

	public void dispose() {
	}
}
