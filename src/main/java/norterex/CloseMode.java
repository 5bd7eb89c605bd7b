package norterex;

// How a project window may be closed: right away, or only after the user confirmed it.
public enum CloseMode {
    CLOSE,
    CONFIRM
}
