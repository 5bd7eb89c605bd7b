/*
 * Captures the per-path row lists and the set of opened paths, so the controller can tell whether
 * the blame tree's rows must be rebuilt or only the highlight moved.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class BlameStateSnapshot {
	private final Map layoutByCommit;
	private final Set selectedCommits;

	public BlameStateSnapshot(Map layoutCache, Set selectedCommit) {
		this.layoutByCommit = layoutCache != null ? new HashMap(layoutCache) : new HashMap();
		// Both collections are copied, so later changes in the controller do not alter a snapshot;
		// a null cache becomes an empty map.
		this.selectedCommits = new HashSet(selectedCommit);
	}

	public static boolean isSameState(BlameStateSnapshot x, BlameStateSnapshot y) {
		if (!Objects.equals(x.selectedCommits, y.selectedCommits)) {
			return false;
		} else if (!Objects.equals(x.layoutByCommit.keySet(), y.layoutByCommit.keySet())) {
			return false;
		} else {
			Iterator keyIterator = x.layoutByCommit.keySet().iterator();

			Object key;
			do {
				if (!keyIterator.hasNext()) {
					return true;
				}

				key = keyIterator.next();
			} while(x.layoutByCommit.get(key) == y.layoutByCommit.get(key));

			return false;
		}
	}
}
