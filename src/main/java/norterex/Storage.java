package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// The directory where windows keep their state between sessions; each window opens its own store in it.
public final class Storage {
    @NotNull
    private final File directory;

    public Storage(@NotNull File directory) {
        this.directory = directory;
    }

    // Opens (loads) the store with the given name, e.g. "git-project"; the caller closes it to save it.
    @NotNull
    public ProjectStorage open(@NotNull String name) {
        return new ProjectStorage(new File(directory, name + ".properties"));
    }
}
