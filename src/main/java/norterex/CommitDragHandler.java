package norterex;

public class CommitDragHandler {
}
