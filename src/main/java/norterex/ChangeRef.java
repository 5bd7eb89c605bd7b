package norterex;

import org.jetbrains.annotations.NotNull;

// A single selected change: the file or directory item it is about.
public interface ChangeRef {
    @NotNull
    ToolItem getItem();
}
