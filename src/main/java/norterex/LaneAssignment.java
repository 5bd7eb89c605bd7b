/*
 * Result of a lane computation: the number of per-branch lanes created, a ref-to-slot map, and the
 * ref-carrying commits in ref order, which may repeat.
 */
package norterex;

import java.util.List;
import java.util.Map;

class LaneAssignment {
    final int laneCount;
    final Map slots;
    final List commits;

    public LaneAssignment(int laneCount, Map slots, List commits) {
        this.laneCount = laneCount;
        this.slots = slots;
        this.commits = commits;
    }
}
