package norterex;

// Decides what is read again after a comment or pull request operation.
public interface CommentFilter extends OperationSettings {
    // nothing is read again: the next regular refresh shows the change
    CommentFilter DEFAULT = settings -> {
    };
}
