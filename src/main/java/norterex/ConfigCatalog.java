package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

// The Git configuration values (section.name -> value) known for a repository model; starts empty.
public final class ConfigCatalog {
    private final Map<String, String> values;

    private ConfigCatalog(@NotNull Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new TreeMap<>(values));
    }

    @NotNull
    public static ConfigCatalog create() {
        return new ConfigCatalog(Collections.emptyMap());
    }
}
