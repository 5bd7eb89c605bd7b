package norterex;

// The "text" attribute of a file: set (text), unset (-text, binary).
public enum TextState {
    TRUE,
    FALSE
}
