/*
 * Runs a refresh's event-thread task after clearing the model's selected refs, then runs the
 * refresh callback.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class WrappedTask implements EdtTask {
	
	final EdtTask delegate;
	final RefreshTask parent;
	
	WrappedTask(RefreshTask parent, EdtTask task) {
		this.parent = parent;
		delegate = task;
	}
	
	@Override
	public void runInEdt(@NotNull CertificateStore store) {
		if (store == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else {
			parent.owner.stateMachine.setSelectedRefs(Collections.emptySet());
			// The callback runs only after the delegate returns; if the delegate throws, it is
			// skipped.
			delegate.runInEdt(store);
			parent.callback.run();
		}
	}
}
