/*
 * Declares an integer property through its annotation's key, default and description; the body
 * adds nothing to IntProperty.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class MaxRefsLengthProp extends @QPropDescI(
  key = "log.graph.maxRefsLength",
  def = 200,
  desc = "Use this system property to specify the maximum horizontal space (in pixels) which may be occupied by refs in the Log graph. If there are more refs than maximum available space, display will be truncated by an 'N refs' box." ) IntProperty
  {
  }
