package norterex;

// A pane showing texts in editors (e.g. the compare view), whose display options actions can change.
public interface EditorPane {
    // Re-reads the settings and options, recomputes the differences and redraws.
    void refresh();
}
