package norterex;

// Whether a text pane of the blame window draws a border around its text.
public enum BorderMode {
    NONE, LINE
}
