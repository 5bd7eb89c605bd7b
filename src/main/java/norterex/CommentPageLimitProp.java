/*
 * Integer setting bitbucket.commentPageLimit, at least 1 and 3 by default, which
 * BitbucketRefresher passes to every getComments call as its limit.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class CommentPageLimitProp extends @QPropDescI(
		key = "bitbucket.commentPageLimit",
		min = 1,
		def = 3,
		desc = "The number of objects per page retrieved from the server."
) IntProperty
{
	CommentPageLimitProp()
	{
	}
}
