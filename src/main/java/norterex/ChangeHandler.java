package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Handles a change of settings; receives the keys of the settings that changed.
@FunctionalInterface
public interface ChangeHandler {
    void event(@NotNull Set changedKeys);
}
