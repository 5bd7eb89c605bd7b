package norterex;

public class DeleteBranchAction {
}
