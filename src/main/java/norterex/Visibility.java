package norterex;

// Whether a file entry is shown, and if not, why it is hidden.
public enum Visibility {
    visible,
    invisible_unchanged,
    invisible_modified,
    invisible_ignored
}
