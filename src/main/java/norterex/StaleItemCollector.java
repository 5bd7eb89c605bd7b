/*
 * Visitor over one MenuStructure that records which of its nodes to remove, and apply removes them
 * afterwards. A flag starts set, and actions, custom items and non-empty sub-menus clear it. Each
 * node reported through endItem goes to the pending list while the flag is set; otherwise it is
 * remembered as lastItem, which the next content node clears. For example, with nodes Sep, A, Sep,
 * Sep, B, Sep reported as shown, the first and fourth are pending and the last stays as lastItem,
 * so only the third survives.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// collects separators without content before them, the trailing separator and empty sub-menus
final class StaleItemCollector extends MenuVisitor {
	private final List pending;
	private MenuNode lastItem;
	private boolean collecting;
	final MenuStructure owner;

	StaleItemCollector(MenuStructure owner) {
		this.pending = new ArrayList();
		this.collecting = true;
		this.owner = owner;
	}

	@Override
	public void visitAction(@NotNull ActionKey action) {
		collecting = false;
		lastItem = null;
	}

	@Override
	public void endItem() {
		MenuNode node = takeItem();
		if (collecting) {
			pending.add(node);
		} else {
			lastItem = node;
		}

		collecting = true;
	}

	@Override
	public void visitSubMenu(@NotNull MenuStructure menu) {
		if (menu.getItemCount() > 0) {
			collecting = false;
			lastItem = null;
		} else {
			// The visitor receives only the structure, so the owner's list is searched by identity
			// for the SubMenuNode that wraps it.
			for (Object o : owner.items) {
				MenuNode node = (MenuNode)o;
				if (node instanceof SubMenuNode && ((SubMenuNode)node).getMenu() == menu) {
					pending.add(node);
				}
			}
		}
	}

	@Override
	public void visitCustomItem(@NotNull String id) {
		collecting = false;
		lastItem = null;
	}

	public void apply() {
		// lastItem is non-null only when no content node followed it, so it is the trailing node.
		owner.items.removeAll(pending);
		if (lastItem != null) {
			owner.items.remove(lastItem);
		}

	}
}
