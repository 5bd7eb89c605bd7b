package norterex;

// The options of a check-out that starts a new branch (how it is named and tracked); chosen in the check-out dialog.
public interface BranchTargetOptions {
}
