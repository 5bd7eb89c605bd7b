package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A node of a tree view: its key and value in the model, the data object it shows,
// its children, and the list entries (files) it holds. A group node groups its children under a name.
public class TreeNode {
    private final TreeNode parent;
    private final Object key;
    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private final List<ListEntry> entries = new ArrayList<>();
    private Object data;
    private NodePayload payload;
    private String group;

    public TreeNode(@Nullable TreeNode parent, @NotNull Object key, @Nullable Object value) {
        this.parent = parent;
        this.key = key;
        this.value = value;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    @Nullable
    public TreeNode getParent() {
        return parent;
    }

    @NotNull
    public Object getKey() {
        return key;
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    @NotNull
    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    @NotNull
    public List getEntries() {
        return Collections.unmodifiableList(entries);
    }

    @Nullable
    public Object getData() {
        return data;
    }

    public void setData(@Nullable Object data) {
        this.data = data;
    }

    @Nullable
    public NodePayload getPayload() {
        return payload;
    }

    // The name of the group this node stands for, or null for a plain node.
    @Nullable
    public String getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }
}
