package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The tree of file nodes of a local repository model, addressed by repository paths.
public final class NodeTree extends ScanCallback {
    private final Node root = new Node(null, "");

    @NotNull
    public Node getRoot() {
        return root;
    }

    // the node of the path; with create, missing nodes are created on the way, otherwise null is returned
    @Nullable
    public Node nodeAt(@NotNull RepoPath path, boolean create) {
        if (path.isRoot()) {
            return root;
        }
        Node parent = nodeAt(path.getParent(), create);
        if (parent == null) {
            return null;
        }
        Node child = parent.getChild(path.getName());
        if (child == null && create) {
            child = new Node(parent, path.getName());
        }
        return child;
    }

    @NotNull
    public Node nodeAt(@NotNull RepoPath path) {
        return nodeFor(path);
    }

    @NotNull
    public Node nodeFor(@NotNull RepoPath path) {
        return Assertions.notNull(nodeAt(path, true));
    }
}
