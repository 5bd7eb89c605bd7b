package norterex;

class ViewModelAdapter extends ViewModelBase {
	
	final GraphLoader2 loader;
	
	ViewModelAdapter(GraphLoader2 loader) {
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
		return createSnapshot((RootSelection) o);
	}
}
