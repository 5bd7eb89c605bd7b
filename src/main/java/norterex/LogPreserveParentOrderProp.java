/*
 * Boolean property, off by default, that keeps commit parent order during Log graph layout at the
 * cost of extra connector crossings.
 */
package norterex;

import com.miratra.core.prop.QPropDescB;

final class LogPreserveParentOrderProp
  extends com.miratra.core.prop.@QPropDescB(
  key = "log.graph.preserveParentOrder",
  def = false,
  desc =
    "Set to `true` to preserve the parent order when layouting the Log graph. "
      + "This may result in additional connector intersections."
) BooleanProperty
{
}
