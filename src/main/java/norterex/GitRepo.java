package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// A Git repository known by its working tree directory; settings are kept per repository.
public interface GitRepo {
    @NotNull
    File getDirectory();
}
