/*
 * Callback that ignores every built model and refuses partial snapshots, so builders produce only
 * the final model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NoOpGraphCallback implements GraphCallback {
	NoOpGraphCallback() {
	}

	@Override
	public void onGraphBuilt(@NotNull CommitGraphModel q) {
	}

	@Override
	public boolean isPartialAllowed() {
		return false;
	}
}
