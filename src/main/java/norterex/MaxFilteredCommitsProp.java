/*
 * Integer setting for log.graph.maxFilteredCommits, default 10000, read once by GraphBuilder as
 * the filtered-walk cap.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class MaxFilteredCommitsProp extends @QPropDescI(key = "log.graph.maxFilteredCommits", def = 10000, desc = "The maximum number of commits to load when filtering. Too high values risk an out-of-memory-error.") IntProperty {
}
