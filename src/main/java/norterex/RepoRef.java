package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A repository on a hosting service, by owner and repository name.
public final class RepoRef implements RepositoryHandle {
    private final String owner;
    private final String name;

    public RepoRef(@NotNull String owner, @NotNull String name) {
        this.owner = owner;
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    // The full name "owner/name" as a path, as the REST URLs use it.
    @NotNull
    public RepoPath getPath() {
        return RepoPath.parse(owner + "/" + name);
    }

    @NotNull
    public String getDisplayName() {
        return owner + "/" + name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepoRef && ((RepoRef) o).owner.equals(owner) && ((RepoRef) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, name);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
