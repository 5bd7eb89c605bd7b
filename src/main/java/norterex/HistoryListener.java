/*
 * Records selections into HistoryNavigation's back stack on each editor change. The selected item
 * is appended unless it is the same object as the last entry, and then the action state is
 * refreshed. Changes caused by navigateBack are skipped through the navigating flag, so going back
 * never pushes its target again.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"FieldAccessedSynchronizedAndUnsynchronized", "ClassTooDeepInInheritanceTree"})
class HistoryListener
	implements EditorListener {

		///////////////////////////////////////////////////////////////////////////////////

		// Attributes.

	final AbstractSelectionModel model;
	final HistoryNavigation navigation;

		///////////////////////////////////////////////////////////////////////////////////

		// Setup.

	HistoryListener (HistoryNavigation navigation,
					 AbstractSelectionModel model) {
		this.navigation = navigation;
		this.model = model;
	}

		///////////////////////////////////////////////////////////////////////////////////

		// Implemented.

	@Override
	public void editorChanged (@NotNull Editor event) {
		if (navigation.navigating)
			return;

		final ChangeItem item = model.getSelectedItem();
		if (navigation.history.isEmpty() ||
			navigation.history.getLast() != item)
			navigation.history.add(item);

		navigation.updateState();
	}

		///////////////////////////////////////////////////////////////////////////////////

}
