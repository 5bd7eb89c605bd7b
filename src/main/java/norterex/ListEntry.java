package norterex;

// An entry (row) of a list or tree view: a file, a folder or a comment.
public abstract class ListEntry {
}
