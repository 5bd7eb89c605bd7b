package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A '/'-separated path relative to a repository root (or URL root).
public final class RepoPath {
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
        String p = path.replace('\\', '/');
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return new RepoPath(p);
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

    @NotNull
    public String getPath() {
        return path;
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
}
