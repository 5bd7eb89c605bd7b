package norterex;

public class LineCommentRef {
}
