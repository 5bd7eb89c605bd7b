/*
 * Back navigation over the sequence of selected items. history keeps selections in order, with the
 * current one last. Going back drops the last entry and selects the new last one while navigating
 * is set, so HistoryListener does not record it again. Going back is possible only with at least
 * two entries.
 */
package norterex;

@SuppressWarnings("FieldAccessedSynchronizedAndUnsynchronized")
public final class HistoryNavigation
	extends AbstractNavigation {

		////////////////////////////////////////////////////////////////////////////////

	final java.util.LinkedList<ChangeItem> history = new java.util.LinkedList<>();

	private final AbstractSelectionModel model;

	boolean navigating;

		////////////////////////////////////////////////////////////////////////////////

	public HistoryNavigation (AbstractSelectionModel model) {
		super(model);
		this.model = model;

		initialize();
		model.getModel().addListener(new HistoryListener(this, model));

		// Seeds history with the initial selection, so one later selection change already makes
		// going back possible.
		final ChangeItem currentItem = model.getSelectedItem();
		if (currentItem != null)
			history.add(currentItem);
	}

	@Override
	protected void navigateBack (ChangeItem currentItem) {
		navigating = true;
		try {
			history.removeLast();

			final ChangeItem item = history.getLast();

			model.selectItem(item);
		} finally {
			navigating = false;
		}
	}

	@Override
	protected boolean hasPrevious (ChangeItem currentItem) {
		return history.size() >= 2;
	}

		////////////////////////////////////////////////////////////////////////////////

}
