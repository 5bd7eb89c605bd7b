package norterex;

import org.jetbrains.annotations.Nullable;

// Something placed at a file of a repository (e.g. a line comment).
public interface PathHolder {
    @Nullable
    RepoPath getPath();
}
