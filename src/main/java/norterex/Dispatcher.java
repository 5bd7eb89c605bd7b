package norterex;

import org.jetbrains.annotations.NotNull;

// Runs action handlers: their background part with the window's sessions, then their UI part.
public interface Dispatcher {
    void dispatch(@NotNull ActionHandler handler);
}
