package norterex;

// The line break a text stream is converted to.
public enum LineEnding {
    LF,
    CRLF
}
