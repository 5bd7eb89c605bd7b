package norterex;

public class RevealCommentAction {
}
