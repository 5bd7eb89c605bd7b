package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// A file of a status list (commit dialog, Files view) whose changes can be shown.
public final class StatusFile {
    @NotNull
    private final ToolItem item;

    public StatusFile(@NotNull ToolItem item) {
        this.item = item;
    }

    @NotNull
    public ToolItem getItem() {
        return item;
    }

    @NotNull
    public RepoPath getPath() {
        return item.getPath();
    }

    @NotNull
    public File getFile() {
        return item.getFile();
    }

    @Override
    public String toString() {
        return item.getPath().toString();
    }
}
