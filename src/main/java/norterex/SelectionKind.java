package norterex;

// What a selection picked: a candidate (e.g. one of the suggested sources or revisions) or a file.
public enum SelectionKind {
    candidate,
    file
}
