package norterex;

import com.miratra.core.prop.QPropDescS;

final class FavoriteSuffixProperty
      extends com.miratra.core.prop.@QPropDescS(
         key = "repository.favoriteSuffix",
         def = "*",
         desc = "The suffix symbol to use for repositories marked as favorite in the *Repositories* view.",
         suggestions = "\u2605,\u2606,\u2665"
      ) StringProperty {
}
