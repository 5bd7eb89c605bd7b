/*
 * A base tree filter for Items. accepts rejects hidden items unless a subclass overrides
 * acceptsHidden to return true, and leaves every other item to the subclass's matches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ItemFilter extends TreeNodeFilter {
	protected abstract boolean matches(@NotNull Item i);

	protected ItemFilter(@NotNull Item tree) {
		super(tree);
	}

	@Override
	protected final boolean accepts(@NotNull Item item) {
		if (item.isHidden() && !acceptsHidden()) {
			return false;
		}
		return matches(item);
	}

	protected boolean acceptsHidden() {
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean acceptsObject(@NotNull Object tree) {
		// The cast throws ClassCastException for an object that is not an Item.
		return accepts((Item) tree);
	}
}
