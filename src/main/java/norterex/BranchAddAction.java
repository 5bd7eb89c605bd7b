package norterex;

public class BranchAddAction {
}
