package norterex;

public class ReviewCommentAction {
}
