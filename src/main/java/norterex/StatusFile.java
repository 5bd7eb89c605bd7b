package norterex;

import org.jetbrains.annotations.NotNull;

// A file of a status list (commit dialog, Files view) whose changes can be shown.
public final class StatusFile {
    @NotNull
    private final ToolItem item;

    public StatusFile(@NotNull ToolItem item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return item.getPath().toString();
    }
}
