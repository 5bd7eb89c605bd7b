package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A '/'-separated path relative to a repository root (or URL root).
public final class RepoPath {
    public static final RepoPath ROOT = new RepoPath("");
    // where an action on a whole repository starts: its root
    public static final RepoPath DEFAULT = ROOT;

    private final String path;

    private RepoPath(String path) {
        this.path = path;
    }

    @NotNull
    public static RepoPath create(@NotNull String name) {
        return of(name);
    }

    @NotNull
    public static RepoPath of(@NotNull String path) {
        String p = path.replace(java.io.File.separatorChar, '/');  // a backslash is a character of a name but on Windows
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return new RepoPath(p);
    }

    @NotNull
    public static RepoPath parse(@NotNull String path) {
        return of(path.replaceFirst("^/+(?=.)", ""));  // relative: a parent and a name ("" + "/" + name at the root), as Bitbucket gives them
    }

    // the path of the child (a relative path, may contain "/") below the parent
    @NotNull
    public static RepoPath resolve(@NotNull RepoPath parent, @NotNull String child) {
        return join(parent, parse(child));
    }

    @NotNull
    public String asString() {
        return getPath();
    }

    @NotNull
    public static RepoPath join(@NotNull RepoPath parent, @NotNull RepoPath child) {
        return concat(parent, child);
    }

    // a log of a path (not of the whole repository) only shows the path's history: its roots cannot be edited
    public boolean isReadOnly() {
        return !isRoot();
    }

    public boolean isRoot() {
        return path.isEmpty();
    }

    public boolean isEmpty() {
        return path.isEmpty();
    }

    // the path has more than one segment (lies in a subdirectory)
    public boolean isNested() {
        return path.indexOf('/') >= 0;
    }

    // whether the text is a path Git accepts in a working tree (no empty, ".", ".." or ".git" segments, no control characters)
    public static boolean isValidName(@NotNull String name) {
        if (name.isEmpty()) {
            return false;
        }
        try {
            new org.eclipse.jgit.lib.ObjectChecker().checkPath(name);
            return true;
        } catch (org.eclipse.jgit.errors.CorruptObjectException e) {
            return false;
        }
    }

    // This path relative to the given ancestor path (this path itself when it is not below it).
    @NotNull
    public RepoPath relativeTo(@NotNull RepoPath ancestor) {
        if (ancestor.path.isEmpty()) {
            return this;
        }
        return path.startsWith(ancestor.path + "/") ? new RepoPath(path.substring(ancestor.path.length() + 1)) : this;
    }

    @NotNull
    public static RepoPath concat(@NotNull RepoPath parent, @NotNull RepoPath child) {
        if (parent.path.isEmpty()) {
            return child;
        }
        if (child.path.isEmpty()) {
            return parent;
        }
        return new RepoPath(parent.path + "/" + child.path);
    }

    // The file of the child path below this (directory) path.
    @NotNull
    public java.io.File resolve(@NotNull RepoPath child) {
        return path.isEmpty() ? new java.io.File(child.path) : new java.io.File(path, child.path);
    }

    // whether the directory the path names exists
    public boolean isAvailable() {
        return new java.io.File(path).getAbsoluteFile().isDirectory();
    }

    @NotNull
    public String getPath() {
        return path;
    }

    // the names of the path's parts; none for the root
    @NotNull
    public String[] getSegments() {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    @NotNull
    public String getPathString() {
        return path;
    }

    // the path below the base (all of it without a base); null if the path is not below the base
    @Nullable
    public RepoPath relativize(@Nullable RepoPath base) {
        if (base == null || base.path.isEmpty()) {
            return this;
        }
        return path.startsWith(base.path + "/") ? new RepoPath(path.substring(base.path.length() + 1)) : null;
    }

    // the first segment (the owner of owner/repository); null if the path has no more than one segment
    @Nullable
    public RepoPath getOwnerPath() {
        int slash = path.indexOf('/');
        return slash > 0 ? new RepoPath(path.substring(0, slash)) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepoPath && path.equals(((RepoPath) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public String toString() {
        return path;
    }

    // the path as key of path sets and scan ranges: Unicode-normalized (NFC), as file systems may report
    // decomposed names (macOS) while Git stores composed ones
    @NotNull
    public RepoPath toKey() {
        String normalized = java.text.Normalizer.normalize(path, java.text.Normalizer.Form.NFC);
        return normalized.equals(path) ? this : new RepoPath(normalized);
    }

    // The last segment of the path.
    @NotNull
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // this path below base (the whole path for no base)
    @NotNull
    public RepoPath getSegment(@Nullable RepoPath base) {
        return base != null ? relativeTo(base) : this;
    }

    // the child path under parent
    @NotNull
    public static RepoPath of(@NotNull RepoPath parent, @NotNull RepoPath child) {
        return join(parent, child);
    }

    // the path as a file path relative to the root ('/'-separated)
    @NotNull
    public String getFile() {
        return getPath();
    }

    // The path of the containing directory, or null for the root.
    @Nullable
    public RepoPath getParent() {
        if (path.isEmpty()) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return new RepoPath(slash < 0 ? "" : path.substring(0, slash));
    }

    @NotNull
    public String getRelativePath() {
        return path;
    }

    // The other path is this path or lies below it (the empty path contains every path).
    public boolean contains(@NotNull RepoPath other) {
        return path.isEmpty() || other.path.equals(path) || other.path.startsWith(path + "/");
    }

    // The other path lies directly in this (directory) path.
    public boolean isParentOf(@NotNull RepoPath other) {
        return equals(other.getParent());
    }

    // the file name, as getName()
    @NotNull
    public String getFileName() {
        return getName();
    }
}
