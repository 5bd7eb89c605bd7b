package norterex;

// The UI resources the parts of a log window use (its display, the application's images).
public interface LogUiContext extends UiContext {
}
