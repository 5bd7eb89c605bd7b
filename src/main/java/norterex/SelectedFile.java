package norterex;

import org.jetbrains.annotations.NotNull;

// The file selected in the diff view: its node and the repository it belongs to.
public final class SelectedFile {
    private final NodeRef node;
    private final RepoModel repository;

    public SelectedFile(@NotNull NodeRef node, @NotNull RepoModel repository) {
        this.node = node;
        this.repository = repository;
    }

    @NotNull
    public NodeRef getNode() {
        return node;
    }

    @NotNull
    public RepoModel getRepository() {
        return repository;
    }
}
