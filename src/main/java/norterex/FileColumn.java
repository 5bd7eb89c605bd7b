package norterex;

import org.jetbrains.annotations.NotNull;

// The column of a files table showing the file's path in the repository.
public final class FileColumn extends TextColumn {
    public FileColumn() {
        super("File");
    }

    @Override
    public String getText(@NotNull Object item) {
        return item instanceof FileEntry ? ((FileEntry) item).getDisplayPath().getPath() : item.toString();
    }
}
