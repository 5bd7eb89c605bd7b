package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Binds the repositories table of a window to the window's diff cache: once bound, the cached tracking states
// (ahead/behind) of the table's repositories are looked up through it and dropped when the table is refreshed.
public final class ContextBinder {
    @NotNull
    private final DiffCache diffCache;
    @NotNull
    private final ProxyConfig connectionSettings;
    @Nullable
    private Context table;

    public ContextBinder(@NotNull DiffCache diffCache, @NotNull ProxyConfig connectionSettings) {
        this.diffCache = diffCache;
        this.connectionSettings = connectionSettings;
    }

    public void bind(@NotNull Context table) {
        this.table = table;
        diffCache.clear();
        diffCache.setLimit(Math.max(1, table.getItems().size()));
    }
}
