/*
 * Relays every change notification to the wrapped listener with the owner as the source, ignoring
 * the original source without any cast.
 */
package norterex;

class OwnerChangeForwarder implements ChangeListener {
	final ChangeListener listener;
	final GitHubRepoProvider owner;

	OwnerChangeForwarder(GitHubRepoProvider owner, ChangeListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void notifyChanged(Object source) {
		this.listener.notifyChanged(this.owner);
	}
}
