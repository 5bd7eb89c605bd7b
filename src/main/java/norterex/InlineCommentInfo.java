package norterex;

public class InlineCommentInfo {
}
