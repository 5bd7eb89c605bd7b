/*
 * A menu entry that opens a sub-menu. It hands its MenuStructure to visitors, writes it under the
 * key "menu", and reads it back from the same key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A sub-menu entry of a menu structure.
public final class SubMenuNode implements MenuNode {
    private MenuStructure menu;

    /**
     * Leaves menu unset; read fills it in.
     */
    public SubMenuNode() {
    }

    public SubMenuNode(@NotNull MenuStructure menu) {
        this.menu = menu;
    }

    @NotNull
    public MenuStructure getMenu() {
        return menu;
    }

    @Override
    public void accept(@NotNull MenuVisitor visitor) {
        visitor.visitSubMenu(menu);
    }

    @Override
    public String toString() {
        return "menu " + menu.getName();
    }

    @Override
    public void write(@NotNull PropWriter output) throws PropertyException {
        output.write("menu", menu);
    }

    @Override
    public void read(@NotNull PropReader input) throws PropertyException {
        // A missing value raises MissingNameException, so after a successful read the node always
        // has a menu.
        menu = (MenuStructure) input.read("menu", (Storable) null);
        if (menu == null) {
            throw new MissingNameException("menu expected");
        }
    }
}
