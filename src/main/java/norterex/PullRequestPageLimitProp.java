/*
 * Integer setting bitbucket.pullRequestPageLimit, at least 1 and 3 by default, passed as the limit
 * to every listPullRequests call in BitbucketRefresher.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class PullRequestPageLimitProp extends @QPropDescI(
		key = "bitbucket.pullRequestPageLimit",
		min = 1,
		def = 3,
		desc = "The number of pull requests to fetch from Bitbucket is limited by /pages/ (one page contains a couple of pull requests)."
) IntProperty
{
	PullRequestPageLimitProp()
	{
	}
}
