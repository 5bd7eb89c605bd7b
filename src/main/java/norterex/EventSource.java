package norterex;

// Something the log chooser takes its change events from (the application's preferences).
public interface EventSource {
}
