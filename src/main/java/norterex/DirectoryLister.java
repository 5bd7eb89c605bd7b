package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Resolves a typed path (with macros like "~") to the file it names, for path completion.
public interface DirectoryLister {
    @NotNull
    File expand(@NotNull String path);
}
