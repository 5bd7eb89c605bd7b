package norterex;

public class CommitCommentsAction {
}
