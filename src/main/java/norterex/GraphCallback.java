/*
 * Receives built graph models; isPartialAllowed decides whether builders also push in-progress
 * snapshots.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface GraphCallback {
	GraphCallback NONE = new NoOpGraphCallback();

	void onGraphBuilt(@NotNull CommitGraphModel q);

	boolean isPartialAllowed();
}
