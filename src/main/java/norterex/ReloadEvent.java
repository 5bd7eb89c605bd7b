package norterex;

// Tells that the comment providers were reloaded (their configuration changed).
public final class ReloadEvent {
    public ReloadEvent() {
    }
}
