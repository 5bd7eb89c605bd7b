package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// The index (staging area) file of a repository.
public final class IndexFile {
    private final File file;

    public IndexFile(@NotNull File file) {
        this.file = file;
    }

    @NotNull
    public File getFile() {
        return file;
    }
}
