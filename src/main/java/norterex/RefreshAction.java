/*
 * Menu action that starts a full (CLEAN) refresh of the owning panel with an empty callback.
 */
package norterex;

class RefreshAction extends MenuBuilder {
	
	final CommitListPanel owner;
	
	RefreshAction(CommitListPanel owner, String label) {
		super(label);
		this.owner = owner;
	}
	
	@Override
	protected void execute() {
		owner.runRefresh(true, () -> { });
	}
}
