package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A node of the Repositories tree: a group or a repository (its item), or the root without item;
// a node may also show a revision (of its repository, or of its parent's repository when it has no item).
public final class RepositoryNode {
    private final NamedItem item;
    private final List<RepositoryNode> children = new ArrayList<>();
    private RepositoryNode parent;
    private Revision revision;

    public RepositoryNode(@Nullable RepositoryNode parent, @Nullable NamedItem item) {
        this.item = item;
        setParent(parent);
    }

    @Nullable
    public NamedItem getItem() {
        return item;
    }

    @Nullable
    public Repository2 getRepository() {
        return item instanceof Repository2 ? (Repository2) item : null;
    }

    @Nullable
    public Group getGroup() {
        return item instanceof Group ? (Group) item : null;
    }

    // the item's name; for a node without item the revision's name
    @NotNull
    public String getName() {
        return item != null ? item.getName() : String.valueOf(revision);
    }

    // the text the tree filter matches
    @NotNull
    public String getFilterText() {
        return getName();
    }

    @Nullable
    public Revision getRevision() {
        return revision;
    }

    @Nullable
    public RepositoryNode getParent() {
        return parent;
    }

    // moves the node below another parent (null: detached)
    public void setParent(@Nullable RepositoryNode parent) {
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    @NotNull
    public List<RepositoryNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    @NotNull
    public RepositoryNode addChild(@NotNull NamedItem item) {
        return new RepositoryNode(this, item);
    }

    // detaches the node from the tree
    public void remove() {
        setParent(null);
    }

    // the node of the item in the subtree of this node, null if there is none
    @Nullable
    public RepositoryNode find(@NotNull NamedItem item) {
        if (this.item == item) {
            return this;
        }
        for (RepositoryNode child : children) {
            RepositoryNode node = child.find(item);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
