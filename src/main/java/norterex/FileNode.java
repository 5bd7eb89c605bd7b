package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A node of the Files view's directory tree: a file or directory name with its parent and children.
public final class FileNode {
    private final String name;
    private final FileNode parent;
    private final List<FileNode> children = new ArrayList<>();

    public FileNode(@NotNull String name, @Nullable FileNode parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Nullable
    public FileNode getParent() {
        return parent;
    }

    @NotNull
    public List<FileNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    // the '/'-separated path from the root
    @NotNull
    public String getPath() {
        return parent == null || parent.getPath().isEmpty() ? name : parent.getPath() + "/" + name;
    }

    @Override
    public String toString() {
        return getPath();
    }
}
