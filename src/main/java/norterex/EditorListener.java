package norterex;

import org.jetbrains.annotations.NotNull;

// Notified when the value of an Editor changed.
public interface EditorListener {
    void editorChanged(@NotNull Editor editor);
}
