package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The layout of a repository window: the tab selected when a window opens, and the filter of the files
// it shows (added to the window's visibility filters while the window is open).
public final class LayoutSettings {
    @Nullable
    private String layout;
    @NotNull
    private Filter filter = CompositeFilter.DEFAULT;

    // the id of the tab to select when a window opens; null for the layout's default
    @Nullable
    public String getLayout() {
        return layout;
    }

    @NotNull
    public Filter getFilter() {
        return filter;
    }
}
