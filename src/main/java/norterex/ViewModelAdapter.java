/*
 * Adapts the loader's view model, building ref snapshots from a root selection and reporting
 * enabled when that model contains HEAD.
 */
package norterex;

class ViewModelAdapter extends ViewModelBase {
	
	final LogGraphLoader loader;
	
	ViewModelAdapter(LogGraphLoader loader) {
		super();
		this.loader = loader;
	}
	
	public SetPair createSnapshot(RootSelection view) {
		return loader.viewModel.buildRefs(view);
	}
	
	@Override
	public boolean isEnabled() {
		return loader.viewModel.containsHead();
	}
	
	@Override
	public SetPair createSnapshot(Object o) {
		// The argument is cast to RootSelection, so any other type throws ClassCastException.
		return createSnapshot((RootSelection) o);
	}
}
