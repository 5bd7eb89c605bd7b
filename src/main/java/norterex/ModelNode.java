package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A repository (or submodule) in the tree of a local repository model, with its current repository model.
public final class ModelNode {
    private final RepoPath path;
    private final RepositoryModel owner;
    private volatile RepoModel model;

    public ModelNode(@NotNull RepoPath path, @Nullable ModelNode parent, @NotNull RepositoryModel owner, @NotNull RepoModel model) {
        this.path = path;
        this.owner = owner;
        this.model = model;
    }

    @NotNull
    public RepoPath getPath() {
        return path;
    }

    @NotNull
    public RepositoryModel getOwner() {
        return owner;
    }

    @NotNull
    public RepoModel getModel() {
        return model;
    }

    // replaced after the repository was reloaded
    public void setModel(@NotNull RepoModel model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
