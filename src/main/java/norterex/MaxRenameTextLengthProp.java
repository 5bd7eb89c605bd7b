/*
 * Declares an integer property through its annotation's key, default and description; the body
 * adds nothing to IntProperty.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class MaxRenameTextLengthProp extends @QPropDescI(
  key = "log.graph.maxRenameTextLength",
  def = 30,
  desc = "Use this system property to specify the maximum length (in characters) which may be used to denote renames. If the default rename text will exceed this limit, a shortened version of the rename text will be displayed." ) IntProperty
  {
  }
