/*
 * Wraps a repository model as a tool item for its root: the entry, file and repository path come
 * from the model, while the item's own path is always RepoPath.ROOT.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// A whole repository (its root) as tool item, e.g. as committer of changes.
public final class RepositoryToolItem implements ToolItem {
    private final RepoModel repository;

    public RepositoryToolItem(@NotNull RepoModel repository, @NotNull ItemMode mode) {
        this.repository = repository;
    }

    /**
     * Returns the same kind of entry as getEntry.
     */
    @NotNull
    public ProjectEntry2 getProject() {
        return getEntry();
    }

    @Override
    @NotNull
    public ProjectEntry2 getEntry() {
        // The method reference is bound to the model, so the entry asks it for the file each time
        // it is used.
        return repository::getFile;
    }

    @Override
    @NotNull
    public RepoPath getRepoPath() {
        return repository.getPath();
    }

    @Override
    @NotNull
    public RepoPath getPath() {
        return RepoPath.ROOT;
    }

    @Override
    @NotNull
    public File getFile() {
        return repository.getFile();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash code below depend only on the wrapped model, so items over equal
        // models work as the same set or map key.
        return o instanceof RepositoryToolItem && ((RepositoryToolItem) o).repository.equals(repository);
    }

    @Override
    public int hashCode() {
        return repository.hashCode();
    }
}
