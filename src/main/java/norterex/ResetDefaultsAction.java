/*
 * Button action that refills the dialog's active panel with the default full or light scheme,
 * chosen by which radio is selected.
 */
package norterex;

class ResetDefaultsAction extends MenuBuilder {
	
	final GitFlowConfigPage owner;
	
	ResetDefaultsAction(final GitFlowConfigPage page, String s) {
		super(s);
		owner = page;
	}
	
	@Override
	protected void perform() {
		if (owner.fullRadio.isSelected()) {
			owner.loadFullScheme(RefFilter.DEFAULT_FULL);
		} else {
			owner.loadSimpleScheme(RefFilter.DEFAULT_LIGHT);
		}
	}
}
