package norterex;

class ResetDefaultsAction extends MenuBuilder {
	
	final GitFlowConfigPage owner;
	
	ResetDefaultsAction(final GitFlowConfigPage page, String s) {
		owner = page;
		super(s);
	}
	
	@Override
	protected void runReset() {
		if (owner.fullRadio.isSelected()) {
			owner.loadFullScheme(RefFilter.DEFAULT_FULL);
		} else {
			owner.loadSimpleScheme(RefFilter.DEFAULT_LIGHT);
		}
	}
}
