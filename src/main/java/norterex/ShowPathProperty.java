package norterex;

import com.miratra.core.prop.QPropDescB;

final class ShowPathProperty
      extends com.miratra.core.prop.@QPropDescB(
         key = "repository.showPath",
         def = false,
         desc = "If `true`, show the path of a repository in the *Repositories* view."
      ) BooleanProperty {
}
