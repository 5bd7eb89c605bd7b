package norterex;

public class BranchDragHandler {
}
