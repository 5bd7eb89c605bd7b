package norterex;

public class CommentKey {
}
