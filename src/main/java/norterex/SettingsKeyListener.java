package norterex;

// Told when settings change; subscribed to the settings topics ("settings.accelerators", ...) of the event bus.
public interface SettingsKeyListener extends EventListener {
}
