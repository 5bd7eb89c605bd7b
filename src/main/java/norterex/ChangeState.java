package norterex;

// State of a file or directory in the working tree relative to version control.
public enum ChangeState {
    VERSIONED,
    UNVERSIONED,
    MISSING,
    IGNORED,
    SKIPPED
}
