/*
 * Routes AnnotateModel events to AnnotateView by switching the view to one of its three pane
 * states. Selection and file events first highlight the event's subject in the matching pane, then
 * apply that pane. Refresh events apply the detail pane with no highlight. It reaches into the
 * view's package-private pane fields directly.
 */
package norterex;

@SuppressWarnings("FieldAccessedSynchronizedAndUnsynchronized")
class AnnotateListener
	implements AnnotateModelListener {

		///////////////////////////////////////////////////////////////////////////////////

	final AnnotateView view;

		///////////////////////////////////////////////////////////////////////////////////

	AnnotateListener (AnnotateView view) {
		this.view = view;
	}

		///////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onSelectionChanged (SelectionChangedEvent event) {
		view.textPane.highlight(event.getSubject());
		view.applyState(view.textPane);
	}

	@Override
	public void onFileSelected (FileSelectedEvent event) {
		view.filePane.highlight(event.getSubject());
		view.applyState(view.filePane);
	}

	@Override
	public void onRefresh (RefreshEvent event) {
		view.applyState(view.detailPane);
	}

		///////////////////////////////////////////////////////////////////////////////////

}
