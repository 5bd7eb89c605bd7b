package norterex;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

// Resolves the repositories a scan meets; the options repositories are read with.
public abstract class RepoResolver extends RepoOptions {
    // the file system repositories are read with
    @NotNull
    public abstract FS getFs();
}
