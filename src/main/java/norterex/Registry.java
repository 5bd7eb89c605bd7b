package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Maps the type names used in settings documents to classes and factories.
public class Registry {

    protected final Map<String, StorableFactory> factories = new HashMap<>();
    protected final Map<Class<?>, String> names = new HashMap<>();

    @Nullable
    public Storable create(@NotNull String typeName) {
        StorableFactory factory = factories.get(typeName);
        return factory != null ? factory.create() : null;
    }

    @Nullable
    public String getTypeName(@NotNull Class<?> type) {
        return names.get(type);
    }
}
