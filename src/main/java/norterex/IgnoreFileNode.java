package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An ignore file that applies to a repository: the file, where it comes from, for a .gitignore its directory, its
// patterns, and the ignore file that applies before it (parent: the one of an upper directory, exclude, global).
public final class IgnoreFileNode {
    @Nullable
    private final IgnoreFileNode parent;
    @Nullable
    private final File file;
    @NotNull
    private final IgnoreSource source;
    @Nullable
    private final RepoPath path;
    @NotNull
    private final List<IgnorePattern> patterns;

    public IgnoreFileNode(@Nullable IgnoreFileNode parent, @Nullable File file, @NotNull IgnoreSource source, @Nullable RepoPath path,
                          @NotNull List<IgnorePattern> patterns) {
        this.parent = parent;
        this.file = file;
        this.source = source;
        this.path = path;
        this.patterns = patterns;
    }

    @Nullable
    public IgnoreFileNode getParent() {
        return parent;
    }

    // null if the file does not exist (yet)
    @Nullable
    public File getFile() {
        return file != null && file.isFile() ? file : null;
    }

    @NotNull
    public IgnoreSource getSource() {
        return source;
    }

    // the directory of a .gitignore; null for the global and exclude files
    @Nullable
    public RepoPath getPath() {
        return path;
    }

    // What the last of this file's patterns matching the repository path says about it (the pattern goes to found);
    // null if none matches or the path is not below the directory of the .gitignore.
    @Nullable
    public IgnoreStatus findIgnore(@NotNull RepoPath repoPath, boolean directory, @NotNull FirstFound found) {
        RepoPath relative = path != null ? repoPath.relativize(path) : repoPath;
        if (relative == null || relative.isRoot()) {
            return null;
        }
        for (int i = patterns.size() - 1; i >= 0; i--) {
            IgnorePattern pattern = patterns.get(i);
            if (pattern.matches(relative.getPath(), directory)) {
                found.set(pattern);
                return pattern.hasNegation() ? IgnoreStatus.UNIGNORED : IgnoreStatus.IGNORED;
            }
        }
        return null;
    }
}
