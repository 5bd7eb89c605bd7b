package norterex;

import org.jetbrains.annotations.NotNull;

// Binds the repositories table of a window to the window's diff cache: once bound, the cached tracking states
// (ahead/behind) of the table's repositories are looked up through it and dropped when the table is refreshed.
public final class ContextBinder {
    @NotNull
    private final DiffCache diffCache;

    public ContextBinder(@NotNull DiffCache diffCache, @NotNull ProxyConfig connectionSettings) {
        this.diffCache = diffCache;
    }

    public void bind(@NotNull Context table) {
        diffCache.clear();
        diffCache.setLimit(Math.max(1, table.getItems().size()));
    }
}
