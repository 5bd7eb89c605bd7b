package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A node of a tree of names: its name, its parent and its children; a new node adds itself to its parent's children.
public abstract class NamedTreeNode<N extends NamedTreeNode<N>> {
    final N parent;
    final String name;
    final List<N> children = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected NamedTreeNode(@Nullable N parent, @NotNull String name) {
        this.parent = parent;
        this.name = name;
        if (parent != null) {
            parent.children.add((N) this);
        }
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Nullable
    public N getParent() {
        return parent;
    }

    @NotNull
    public List<N> getChildren() {
        return Collections.unmodifiableList(children);
    }
}
