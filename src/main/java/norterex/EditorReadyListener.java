package norterex;

import org.jetbrains.annotations.NotNull;

// Receives the message editor prepared in the background for editing a commit message.
public interface EditorReadyListener {
    void onResult(@NotNull MessageEditor editor);
}
