package norterex;

public class CommentsView {
}
