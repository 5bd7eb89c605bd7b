package norterex;

// An entry of the comments view.
public abstract class CommentNode extends ListEntry {
}
