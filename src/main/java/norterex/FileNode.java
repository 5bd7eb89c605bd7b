package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A node of the Files view's directory tree: a file or directory name with its parent and children.
public final class FileNode extends NamedTreeNode<FileNode> {

    public FileNode(@NotNull String name, @Nullable FileNode parent) {
        super(parent, name);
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
