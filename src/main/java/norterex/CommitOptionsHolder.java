package norterex;

// The file actions the commit dialog offers (showing a file's changes), backed by the window's panels.
public interface CommitOptionsHolder extends FileActionHandler {
}
