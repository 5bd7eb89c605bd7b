package norterex;

import org.jetbrains.annotations.NotNull;

// Registry that types are added to.
public class RegistryBuilder extends Registry {

    public void register(@NotNull String typeName, @NotNull Class<?> type, @NotNull StorableFactory factory) {
        factories.put(typeName, factory);
        names.put(type, typeName);
    }

    // objects of this (former) type are skipped when a document is read
    public void ignore(@NotNull String typeName) {
        ignored.add(typeName);
    }
}
