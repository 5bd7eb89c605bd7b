package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Identifies a repository (or submodule) by its working tree directory.
public interface ProjectEntry2 {
    @NotNull
    File getDirectory();
}
