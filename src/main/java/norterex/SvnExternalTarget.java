package norterex;

import org.jetbrains.annotations.NotNull;

// An SVN submodule of a working tree: its path, and whether its working tree has uncommitted changes.
public class SvnExternalTarget {
    private final RepoPath path;
    private final boolean modified;

    public SvnExternalTarget(@NotNull RepoPath path, boolean modified) {
        this.path = path;
        this.modified = modified;
    }

    @NotNull
    public RepoPath getPath() {
        return path;
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
