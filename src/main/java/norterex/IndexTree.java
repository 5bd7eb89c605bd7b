package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The Index and HEAD entries of a status scan as a tree of StatusNodes, built path by path during the index walk.
final class IndexTree {
    private final StatusNode root = new StatusNode(RepoPath.ROOT, RepoPath.ROOT, "", "", null);

    // the node of a file; name and baseName are its plain and its (possibly normalized) name, base the latter as path
    @NotNull
    StatusNode node(@NotNull RepoPath path, @NotNull RepoPath parentPath, @NotNull String name, @NotNull RepoPath base, @NotNull String baseName) {
        StatusNode parent = directory(parentPath);
        StatusNode node = parent.findChild(path.getPath(), baseName);
        if (node == null) {
            node = new StatusNode(path, base, path.getPath(), baseName, parent);
            parent.addChild(node);
        }
        return node;
    }

    @NotNull
    private StatusNode directory(@NotNull RepoPath dir) {
        RepoPath parentPath = dir.getParent();
        if (parentPath == null) {
            return root;
        }
        StatusNode parent = directory(parentPath);
        String name = dir.getName();
        StatusNode node = parent.findChild(dir.getPath(), name);
        if (node == null) {
            node = new StatusNode(dir, RepoPath.of(name), dir.getPath(), name, parent);
            parent.addChild(node);
        }
        return node;
    }

    // computes the states of all nodes once the walk is done
    void finish() {
        root.computeStatus();
    }

    void report(@NotNull IndexListener listener) {
        report(root, listener);
    }

    private static void report(@NotNull StatusNode node, @NotNull IndexListener listener) {
        if (node.getIndexId() != null || node.getTreeId() != null) {
            listener.entryFound(node);
        }
        for (StatusNode child : node.getChildren()) {
            report(child, listener);
        }
    }

    // adds the nodes of the path, looked up segment by segment under the plain and the normalized names
    void collect(@NotNull String[] plainPaths, @NotNull String[] normalizedPaths, @NotNull EntryBuilder result) {
        List<StatusNode> level = List.of(root);
        for (int i = 0; i < plainPaths.length; i++) {
            List<StatusNode> next = new ArrayList<>();
            for (StatusNode node : level) {
                next.addAll(node.getChildrenNamed(normalizedPaths[i]));
                if (!plainPaths[i].equals(normalizedPaths[i])) {
                    next.addAll(node.getChildrenNamed(plainPaths[i]));
                }
            }
            level = next;
        }
        for (StatusNode node : level) {
            result.add(node);
        }
    }
}
