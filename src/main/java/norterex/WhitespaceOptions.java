package norterex;

// How the compare view treats whitespace beyond the ignore mode (WhitespaceMode).
public enum WhitespaceOptions {
    STANDARD
}
