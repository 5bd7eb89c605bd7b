/*
 * Cancellation token that reads the owning panel's disposed flag; setting it does nothing.
 */
package norterex;

class RefreshStatus implements CancellationToken {
	
	final CommitListPanel owner;
	
	RefreshStatus(CommitListPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean isCancelled() {
		synchronized (this) {
			return owner.disposed;
		}
	}
	
	@Override
	public void setCancelled(boolean v) {}
}
