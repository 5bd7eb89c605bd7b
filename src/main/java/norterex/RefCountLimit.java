/*
 * An integer property, 3000 by default and limited to 100–100000, that BranchRefresher uses as its
 * too-many-refs threshold.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class RefCountLimit extends @QPropDescI(
        key = "branches.performanceWarningLimit",
        min = 100,
        max = 100_000,
        def = 3_000,
        desc = "If the ref count exceeds this limit a notification is shown about too many refs " +
        "possibly causing performance problems.") IntProperty {
}
