package norterex;

// The "text" attribute of a file: set (text), unset (-text, binary) or auto (text=auto).
public enum TextState {
    TRUE,
    FALSE,
    AUTO
}
