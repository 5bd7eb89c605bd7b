package norterex;

import org.jetbrains.annotations.NotNull;

// Walks the entries of a menu structure; a separator ends the current group of items (endItem).
public abstract class MenuVisitor {
    private MenuNode current;

    public void visitNode(@NotNull MenuNode node) {
        current = node;
        node.accept(this);
        current = null;
    }

    public void visitAction(@NotNull ActionKey action) {
    }

    public void visitSubMenu(@NotNull MenuStructure menu) {
    }

    public void visitCustomItem(@NotNull String id) {
    }

    public void endItem() {
    }

    // the node being visited
    protected MenuNode takeItem() {
        MenuNode node = current;
        current = null;
        return node;
    }
}
