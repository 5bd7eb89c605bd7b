package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file of a diff (status) result, with the file it was renamed from when Git detected a rename.
public class DiffEntry {
    private final ToolItem item;
    private final ToolItem renamedFrom;

    public DiffEntry(@NotNull ToolItem item, @Nullable ToolItem renamedFrom) {
        this.item = item;
        this.renamedFrom = renamedFrom;
    }

    @NotNull
    public ToolItem getItem() {
        return item;
    }

    @Nullable
    public ToolItem getRenamedFrom() {
        return renamedFrom;
    }

    // the file's path relative to the repository root
    @NotNull
    public RepoPath getPath() {
        return item.getPath();
    }

    @Override
    public String toString() {
        return "path=" + item.getPath() + (renamedFrom != null ? ";renamedFrom=" + renamedFrom.getPath() : "");
    }
}
