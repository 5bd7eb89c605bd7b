package norterex;

// The comment filter as the Bitbucket comment handler receives it.
public interface CommentRemote extends CommentFilter {
}
