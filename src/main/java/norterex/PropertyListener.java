package norterex;

import org.jetbrains.annotations.NotNull;

// Told when a property (e.g. "Enabled", "Selected", "icon") of an action changed.
public interface PropertyListener {
    void propertyChanged(@NotNull String property);
}
