/*
 * Declares the server page size as an integer property, with its key, bounds and default given in
 * the annotation.
 */
package norterex;

import com.miratra.core.prop.IntegerProperty;
import com.miratra.core.prop.QPropDescI;

final class ServerCommentPageLimit extends @QPropDescI(
    key = "stash.commentPageLimit",
    min = 1,
    def = 3,
    desc = "The number of objects per page retrieved from the server."
) IntegerProperty {
}
