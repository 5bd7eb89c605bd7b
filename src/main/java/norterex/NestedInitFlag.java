/*
 * Boolean setting, default true; false makes submodule updates initialize only direct submodules.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

final class NestedInitFlag extends @QPropDescB(
  key = "submoduleUpdate.initNested",
  def = true,
  desc = "Set to `false` to initialize only the direct submodules of a repository when submodules are updated, not the submodules of submodules." ) BooleanProperty
  {
  }
