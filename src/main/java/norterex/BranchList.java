package norterex;

// The branches of the repositories of a window, as the push dialogs offer them.
public interface BranchList {
}
