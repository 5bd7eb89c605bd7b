package norterex;

import org.jetbrains.annotations.NotNull;

// The configuration a log keeps for one repository root across reloads (see DataStore); made by the repository
// store's Builder for the root.
public class ConfigBuilder {
    ConfigBuilder() {
    }

    public static final class Builder {
        Builder() {
        }

        @NotNull
        public ConfigBuilder build() {
            return new ConfigBuilder();
        }
    }
}
