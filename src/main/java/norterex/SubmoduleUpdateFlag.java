/*
 * A boolean setting with key submoduleUpdate.useGitSubmoduleUpdate and default false, declared
 * entirely by the QPropDescB annotation on BooleanProperty.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

final class SubmoduleUpdateFlag extends @QPropDescB(
  key = "submoduleUpdate.useGitSubmoduleUpdate",
  def = false,
  desc = "Set to `true` to let `git submodule update` check out the registered commit of a submodule that is not checked out otherwise "
    + "(its working tree has local changes) when submodules are updated." ) BooleanProperty
  {
  }
