/*
 * Boolean property, off by default, that controls whether refs under the meta namespace appear in
 * the Log. LogDisplayOptions reads it once at class load.
 */
package norterex;

import com.miratra.core.prop.QPropDescB;

final class LogShowMetaRefsProp
  extends com.miratra.core.prop.@QPropDescB(
  key = "log.showMetaRefs",
  def = false,
  desc = "Usually you don't want to see meta refs \\(.git\\/refs\\/meta\\) in the Log as they are only internally used by Git tools, like NorteRex. "
    + "Set to `true` to display them anyway."
) BooleanProperty
{

}
