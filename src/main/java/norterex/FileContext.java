package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Something that belongs to a directory of the file system: a repository context is its working tree.
public interface FileContext {
    @NotNull
    File getFile();
}
