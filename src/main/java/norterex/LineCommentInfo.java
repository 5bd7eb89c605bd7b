package norterex;

public class LineCommentInfo {
}
