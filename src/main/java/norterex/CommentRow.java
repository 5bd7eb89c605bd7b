package norterex;

public class CommentRow {
}
