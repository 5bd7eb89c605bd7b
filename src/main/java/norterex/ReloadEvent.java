package norterex;

import org.jetbrains.annotations.NotNull;

// Tells that the comment providers were reloaded (their configuration changed).
public final class ReloadEvent {
    private final Object source;

    public ReloadEvent(@NotNull Object source) {
        this.source = source;
    }
}
