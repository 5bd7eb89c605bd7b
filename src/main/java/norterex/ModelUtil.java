package norterex;

import org.jetbrains.annotations.NotNull;

// Helpers for the models of the commit graph.
public final class ModelUtil {
    // the graph coloring a color model paints with: the view a dot color provider wraps, otherwise the model itself
    @NotNull
    public static Object unwrap(@NotNull Object model) {
        if (model instanceof DotColorProvider) {
            return ((DotColorProvider) model).getView();
        }
        return model;
    }
}
