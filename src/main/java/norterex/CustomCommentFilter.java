package norterex;

// A comment filter installed into a hosting comment provider (e.g. the refresh runner of the log).
public interface CustomCommentFilter extends CommentFilter {
}
