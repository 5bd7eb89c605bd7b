package norterex;

import org.jetbrains.annotations.NotNull;

// The per-panel state of a log (see PanelCache) for the repository root of its configuration.
public class DataStore extends PanelCache {
    @NotNull
    private final ConfigBuilder config;

    public DataStore(@NotNull ConfigBuilder config) {
        this.config = config;
    }
}
