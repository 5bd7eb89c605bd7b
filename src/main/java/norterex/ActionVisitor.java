package norterex;

import org.jetbrains.annotations.NotNull;

// Walks a menu structure and hands each action with its menu path (e.g. "View > Show Toolbar") to visitAction.
public abstract class ActionVisitor extends MenuVisitor {
    @NotNull
    private final ActionNameProvider lookup;
    private String path = "";

    protected ActionVisitor(@NotNull ActionNameProvider lookup) {
        this.lookup = lookup;
    }

    protected abstract void visitAction(String actionName, ActionKey key);

    @Override
    public void visitAction(@NotNull ActionKey action) {
        visitAction(path + lookup.getActionName(action), action);
    }

    @Override
    public void visitSubMenu(@NotNull MenuStructure menu) {
        String outer = path;
        path = outer + menu.getName() + " > ";
        menu.visit(this);
        path = outer;
    }
}
