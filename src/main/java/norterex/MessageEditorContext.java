package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// What message editors are created with: the recently used messages offered for reuse.
public interface MessageEditorContext {
    @NotNull
    List<String> getRecentMessages();
}
