/*
 * Turns context-change notifications into a static refresh call on ContextMenuOwner with the
 * stored owner and tracker.
 */
package norterex;

class ContextRefresher implements ContextListener {

	final ContextMenuOwner owner;
	final KeystrokeTracker tracker;

	ContextRefresher(ContextMenuOwner owner, KeystrokeTracker tracker) {
		this.owner = owner;
		this.tracker = tracker;
	}

	@Override
	public void contextChanged() {
		ContextMenuOwner.refreshKeystroke(owner, tracker);
	}
}
