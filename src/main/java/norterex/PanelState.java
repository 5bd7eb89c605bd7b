package norterex;

// The stored state of the panels of the Changes view (options such as the compact view), by key.
public final class PanelState {
}
