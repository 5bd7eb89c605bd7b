package norterex;

import org.jetbrains.annotations.NotNull;

// Tells that the comment providers were reloaded (their configuration changed).
public final class ReloadEvent {
    public ReloadEvent(@NotNull Object source) {
    }
}
