package norterex;

// The line endings a text file is checked out with.
public enum LineEndingType {
    LF,
    CRLF
}
