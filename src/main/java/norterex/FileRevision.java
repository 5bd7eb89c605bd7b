package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A file at a commit as the blame window shows it: the repository it belongs to and its path chain.
public final class FileRevision {
    @NotNull
    private final PathPart root;
    @NotNull
    private final PathChain path;

    public FileRevision(@NotNull PathPart root, @NotNull PathChain path) {
        this.root = root;
        this.path = path;
    }

    @NotNull
    public PathPart getRoot() {
        return root;
    }

    @NotNull
    public PathChain getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileRevision)) {
            return false;
        }
        FileRevision other = (FileRevision) o;
        return root.equals(other.root) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(root, path);
    }
}
