/*
 * Declares the integer setting stash.pullRequestPageLimit, which has a minimum of 1 and a default
 * of 3, counted in pages.
 */
package norterex;

import com.miratra.core.prop.IntegerProperty;
import com.miratra.core.prop.QPropDescI;

final class StashPullRequestLimit extends @QPropDescI(
        key = "stash.pullRequestPageLimit",
        min = 1,
        def = 3,
        desc = "The number of pull requests to fetch from Stash is limited by /pages/ (one page contains a couple of pull requests)."
) IntegerProperty {
}
