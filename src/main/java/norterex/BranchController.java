package norterex;

public class BranchController {
}
