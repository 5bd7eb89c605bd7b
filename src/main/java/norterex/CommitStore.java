package norterex;

// The commits the blame window's views show, read once per repository and commit and kept for the window's life.
public final class CommitStore {
}
