package norterex;

public class LineCommentIndex {
}
