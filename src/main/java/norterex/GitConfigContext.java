package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

// Where the Git configuration comes from: the Git executable in use.
public interface GitConfigContext {
    @Nullable
    File getGit();
}
