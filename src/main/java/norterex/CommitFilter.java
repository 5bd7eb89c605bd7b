package norterex;

// The preference change events of a window or of the application (see GraphSettings).
public class CommitFilter extends GraphSettings {
}
