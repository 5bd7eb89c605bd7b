package norterex;

import org.jetbrains.annotations.NotNull;

// Tells an EditorListener that the value of an editor widget (text field, check box, combo) changed.
public final class EditorEvent {
    private final Object source;

    public EditorEvent(@NotNull Object source) {
        this.source = source;
    }

    // the editor whose value changed
    @NotNull
    public Object getSource() {
        return source;
    }
}
