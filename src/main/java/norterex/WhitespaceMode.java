package norterex;

// Which whitespace differences the compare views ignore.
public enum WhitespaceMode {
    NONE,
    LEADING_TRAILING,
    ALL
}
