package norterex;

public class CommentMarkdown {
}
