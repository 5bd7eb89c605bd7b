package norterex;

import org.jetbrains.annotations.NotNull;

// A kind of hosting provider that can be configured, with the host of its public service.
public final class HostEntry {

    private final String name;
    private final String defaultHost;

    public HostEntry(@NotNull String name, @NotNull String defaultHost) {
        this.name = name;
        this.defaultHost = defaultHost;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getDefaultHost() {
        return defaultHost;
    }

    @Override
    public String toString() {
        return name;
    }
}
