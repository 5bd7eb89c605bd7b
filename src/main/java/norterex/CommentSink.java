package norterex;

// Receives the repositories whose comments and pull requests are to be read again.
public interface CommentSink extends CustomCommentFilter {
}
