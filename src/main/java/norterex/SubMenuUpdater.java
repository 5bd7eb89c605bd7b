/*
 * Visitor that runs update on each sub-menu it reaches; since update visits with a new updater,
 * nested menus are cleaned depth-first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SubMenuUpdater extends MenuVisitor {
	final MenuStructure owner;

	SubMenuUpdater(MenuStructure owner) {
		this.owner = owner;
	}

	@Override
	public void visitSubMenu(@NotNull MenuStructure menu) {
		menu.update();
	}
}
