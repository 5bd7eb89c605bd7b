package norterex;

import org.jetbrains.annotations.NotNull;

// Registers an editor together with the input check which validates it.
public interface EditorRegistry {
    void register(@NotNull Editor item, @NotNull LoginInput input);
}
