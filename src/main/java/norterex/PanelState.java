package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The stored state of the panels of the Changes view (options such as the compact view), by key.
public final class PanelState {
    private final Map<String, String> values = new LinkedHashMap<>();

    @Nullable
    public synchronized String get(@NotNull String key) {
        return values.get(key);
    }

    public synchronized void set(@NotNull String key, @Nullable String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
