package norterex;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

// The environment Git works in: the file system (FS) with the user home and system config as the Git executable sees them.
public final class GitEnvironment {
    @NotNull
    private final FS fs;

    public GitEnvironment(@NotNull FS fs) {
        this.fs = fs;
    }

    @NotNull
    public FS getFs() {
        return fs;
    }
}
