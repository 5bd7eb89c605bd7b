/*
 * Background task that builds the panel's refresh work off the event thread. It loads the state
 * and starts the reload through the panel, then wraps the returned event-thread task so the
 * panel's callback runs after it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RefreshTask extends BackgroundTask {
	
	final boolean force;
	final Runnable callback;
	final CommitListPanel owner;
	
	RefreshTask(CommitListPanel owner, boolean flag, Runnable action) {
		super();
		this.owner = owner;
		force = flag;
		callback = action;
	}
	
	@Override
	protected EdtTask createTask(@NotNull ProgressListener listener, @NotNull CancellationToken token) throws ApiException3 {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (token == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else {
			// force is passed on as the full flag, so true gives a CLEAN load mode.
			EdtTask task = owner.buildRefreshTask(force);
			return new WrappedTask(this, task);
		}
	}
}
