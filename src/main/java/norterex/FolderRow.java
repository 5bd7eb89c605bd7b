package norterex;

import org.jetbrains.annotations.NotNull;

// A row of the blame navigation tree that stands for a file the navigation went through; its revisions follow it.
public final class FolderRow implements GraphRow {
    @NotNull
    private final PathChain path;

    public FolderRow(@NotNull PathChain path) {
        this.path = path;
    }

    @NotNull
    public PathChain getPath() {
        return path;
    }
}
