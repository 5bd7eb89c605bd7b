package norterex;

public interface BranchRef extends CommitRef {
}
