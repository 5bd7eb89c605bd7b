package norterex;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// A file or directory of a repository that a tool is opened for.
public final class FileToolItem implements ToolItem, ProjectEntry2 {
    private final File root;
    private final RepoPath path;
    // the repository entry the item belongs to; null when made from a directory (the item is its own entry)
    @org.jetbrains.annotations.Nullable
    private final ProjectEntry2 entry;

    public FileToolItem(@NotNull File root, @NotNull RepoPath path) {
        this.root = root;
        this.path = path;
        this.entry = null;
    }

    // the path of the repository entry
    public FileToolItem(@NotNull ProjectEntry2 repository, @NotNull RepoPath path) {
        this.root = repository.getDirectory();
        this.path = path;
        this.entry = repository;
    }

    @NotNull
    public static ToolItem create(@NotNull File root, @NotNull RepoPath path) {
        return new FileToolItem(root, path);
    }

    // the files (ToolItem) of the entries, in their order
    @NotNull
    public static Set<ToolItem> toSet(@NotNull List<? extends DiffEntry> entries) {
        Set<ToolItem> items = new LinkedHashSet<>();
        for (DiffEntry entry : entries) {
            items.add(entry.getItem());
        }
        return items;
    }

    @NotNull
    @Override
    public ProjectEntry2 getEntry() {
        return entry != null ? entry : this;
    }

    // the repository of the item, which is itself (as ToolItem and as ProjectEntry2)
    @NotNull
    @Override
    public ProjectEntry2 getRepository() {
        return this;
    }

    @NotNull
    @Override
    public File getDirectory() {
        return root;
    }

    @NotNull
    @Override
    public RepoPath getRepoPath() {
        return RepoPath.of(root.getPath());
    }

    @NotNull
    @Override
    public RepoPath getPath() {
        return path;
    }

    @NotNull
    @Override
    public File getFile() {
        return path.getPath().isEmpty() ? root : new File(root, path.getPath());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileToolItem && root.equals(((FileToolItem) o).root) && path.equals(((FileToolItem) o).path);
    }

    @Override
    public int hashCode() {
        return root.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return getFile().getPath();
    }
}
