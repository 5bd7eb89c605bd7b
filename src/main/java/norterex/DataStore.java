package norterex;

import org.jetbrains.annotations.NotNull;

// The per-panel state of a log (see PanelCache) for the repository root of its configuration.
public class DataStore extends PanelCache {
    public DataStore(@NotNull ConfigBuilder config) {
    }
}
