package norterex;

// The outgoing commits view as source of the commit whose author is edited; it shows the rewritten commit afterwards.
public interface AuthorSource extends CommitListView {
}
