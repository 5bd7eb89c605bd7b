package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Resolves a property key to its value.
public interface PropertyResolver {

    @Nullable
    String convert(@NotNull String key);
}
