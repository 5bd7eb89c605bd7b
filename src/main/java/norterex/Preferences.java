package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The sizes dialogs had when they were closed, by dialog key (e.g. "welcome").
public final class Preferences implements EventSource {
    private final Map<String, Point> sizes = new HashMap<>();
    private final Map<String, ColumnModel> columns = new HashMap<>();
    // where the column layouts are kept, if anywhere
    @Nullable
    private final SettingsStore store;

    public Preferences() {
        this(null);
    }

    public Preferences(@Nullable SettingsStore store) {
        this.store = store;
    }

    @Nullable
    public synchronized Point getSize(@NotNull String key) {
        return sizes.get(key);
    }

    public synchronized void setSize(@NotNull String key, @NotNull Point size) {
        sizes.put(key, size);
    }

    // the column layout of the table kept under the key (e.g. "git.log.files"), created on first use
    @NotNull
    public synchronized ColumnModel getString(@NotNull String key) {
        return columns.computeIfAbsent(key, k -> new ColumnModel(k, store != null ? store.getTableSettings(k) : null));
    }
}
