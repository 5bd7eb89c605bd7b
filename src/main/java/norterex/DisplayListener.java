package norterex;

import org.jetbrains.annotations.NotNull;

// Told of what happened in a text pane of the blame window (e.g. a LineSelectionEvent).
@FunctionalInterface
public interface DisplayListener {
    void handleEvent(@NotNull Object event);
}
