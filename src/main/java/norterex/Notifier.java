package norterex;

// Told about changes of a repository's state (refs, working tree) so its views can update.
public interface Notifier {
}
