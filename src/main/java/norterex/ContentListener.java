/*
 * Notifies the owning panel's root-selection model whenever the log view's content changes.
 */
package norterex;

class ContentListener implements ViewContentListener {
	
	final CommitListPanel owner;
	
	ContentListener(CommitListPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void contentChanged() {
		owner.stateMachine.onRootsChanged();
	}
}
