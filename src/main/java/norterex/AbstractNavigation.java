/*
 * Base for a back-navigation action over a selection model. The action is enabled only when the
 * base action allows it, an item is selected and the subclass reports an earlier entry. Performing
 * it passes the current selection to the subclass's navigateBack. Both entry points are final, so
 * subclasses supply only the two abstract hooks.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"FieldAccessedSynchronizedAndUnsynchronized", "ValueOfIncrementOrDecrementUsed", "IOResourceOpenedButNotSafelyClosed"})
public abstract class AbstractNavigation
	extends BaseSelectionAction<AbstractSelectionModel> {

		////////////////////////////////////////////////////////////////////////////////

	protected abstract void navigateBack (@NotNull ChangeItem currentItem);

	protected abstract boolean hasPrevious (@NotNull ChangeItem currentItem);

		////////////////////////////////////////////////////////////////////////////////

	@NotNull
	private final AbstractSelectionModel selection;

		////////////////////////////////////////////////////////////////////////////////

	protected AbstractNavigation (@NotNull AbstractSelectionModel model) {
		super(model);
		selection = model;
	}

	@Override
	protected final boolean isEnabled (@NotNull AbstractSelectionModel model) {
		if (!super.isEnabled(model)) return false;
		final ChangeItem currentItem = selection.getSelectedItem();
		return (currentItem != null) && hasPrevious(currentItem);
	}

	@Override
	protected final void perform (@NotNull AbstractSelectionModel model) {
		// The assertion depends on perform following a successful isEnabled, which already
		// required a non-null selected item.
		navigateBack(Assertions.assertNotNull(selection.getSelectedItem()));
	}

		////////////////////////////////////////////////////////////////////////////////

}
