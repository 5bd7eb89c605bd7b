/*
 * Boolean property, on by default, that ends a file's history at the commit that added it. Turning
 * it off lets the Log keep following earlier commits that changed an unrelated file of the same
 * name.
 */
package norterex;

import com.miratra.core.prop.QPropDescB;

final class LogStopAtAdditionsProp
  extends com.miratra.core.prop.@QPropDescB(
  key = "log.stopAtAdditions",
  def = true,
  desc =
    "Set this system property to `false` to not stop logging a file once NorteRex has encountered an addition of the file. "
      + "This will make NorteRex report additional commits for which a file with the same name has been changed. "
      + "Note however, that these files are usually not related."
) BooleanProperty
{
}
