package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Maps the type names used in settings documents to classes and factories.
public class Registry {

    protected final Map<String, StorableFactory> factories = new HashMap<>();
    protected final Map<Class<?>, String> names = new HashMap<>();
    // type names of former versions whose objects are skipped when a document is read
    protected final Set<String> ignored = new HashSet<>();

    @Nullable
    public Storable create(@NotNull String typeName) {
        StorableFactory factory = factories.get(typeName);
        return factory != null ? factory.create() : null;
    }

    @Nullable
    public String getTypeName(@NotNull Class<?> type) {
        return names.get(type);
    }

    public boolean isIgnored(@NotNull String typeName) {
        return ignored.contains(typeName);
    }
}
