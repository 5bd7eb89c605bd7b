/*
 * Relays a change notification to the wrapped listener and always reports the owner as the source.
 */
package norterex;

class EventForwarder implements ChangeListener {
	final ChangeListener listener;
	final GitHubRepoProvider owner;

	EventForwarder(GitHubRepoProvider owner, ChangeListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	public void handleEvent(HostingPlugin provider) {
		this.listener.notifyChanged(this.owner);
	}

	@Override
	public void notifyChanged(Object source) {
		// The cast means a source that is not a HostingPlugin fails with ClassCastException before
		// anything is forwarded.
		this.handleEvent((HostingPlugin)source);
	}
}
