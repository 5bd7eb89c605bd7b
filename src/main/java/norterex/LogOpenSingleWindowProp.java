/*
 * Boolean property, off by default. When on, a second launch with a repository path reuses an
 * existing window that is not busy instead of opening a new one.
 */
package norterex;

import com.miratra.core.prop.QPropDescB;

final class LogOpenSingleWindowProp
  extends com.miratra.core.prop.@QPropDescB(
  key = "open.preferSingleWindow",
  def = false,
  desc =
    "If `true`, when launching a second instance with a repository path, "
      + "it should be opened in the first found non-processing window instead of opening a new one."
) BooleanProperty
{
}
