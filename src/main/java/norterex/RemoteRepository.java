package norterex;

import org.jetbrains.annotations.Nullable;

// A repository offered by a hosting server for cloning: its name, its namespace (owner or group) and clone URL.
public class RemoteRepository {
    private final String name;
    @Nullable
    private final String namespace;

    public RemoteRepository(String name, @Nullable String namespace, String url) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public String getNamespace() {
        return namespace;
    }
}
