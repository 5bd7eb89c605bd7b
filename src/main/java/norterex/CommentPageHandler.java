package norterex;

public class CommentPageHandler {
}
