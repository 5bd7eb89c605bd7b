package norterex;

import org.jetbrains.annotations.NotNull;

// A selected directory node of a repository: the repository model together with the node's path.
public final class NodeHolder {
    @NotNull
    private final RepoModel model;
    @NotNull
    private final NodeRef ref;

    public NodeHolder(@NotNull RepoModel model, @NotNull RepoPath path) {
        this.model = model;
        this.ref = new NodeRef(model, path);
    }

    @NotNull
    public NodeRef getRef() {
        return ref;
    }

    @NotNull
    public RepoModel getModel() {
        return model;
    }
}
