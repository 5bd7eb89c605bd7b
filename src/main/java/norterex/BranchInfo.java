package norterex;

public class BranchInfo {
}
