package norterex;

public class BranchModel {
}
