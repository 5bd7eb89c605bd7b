package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Builds a menu structure into the SWT menu of a MenuProvider. Actions the lookup does not know are left out,
// separators only appear between items, and the menu is only created when it gets an item.
final class MenuBuildVisitor extends MenuVisitor {
    private final ActionLookup owner;
    private final boolean hasIcons;
    private final ActionDispatcher handler;
    private final MenuProvider parent;
    private boolean hasItems;
    private boolean separatorPending;

    MenuBuildVisitor(@NotNull ActionLookup owner, boolean hasIcons, @Nullable ActionDispatcher handler,
                     @NotNull MenuProvider parent) {
        this.owner = owner;
        this.hasIcons = hasIcons;
        this.handler = handler;
        this.parent = parent;
    }

    void buildInto(@NotNull MenuStructure structure) {
        structure.visit(this);
    }

    @Override
    public void visitAction(@NotNull ActionKey action) {
        MenuBuilder builder = owner.findAction(action);
        if (builder == null) {
            return;
        }
        ActionMenuHelper.createItem(prepareMenu(), builder, null, hasIcons);
    }

    @Override
    public void visitSubMenu(@NotNull MenuStructure menu) {
        NamedMenuProvider provider = new NamedMenuProvider(new MenuProvider() {
            @Override
            @NotNull
            public Menu getMenu() {
                return prepareMenu();
            }
        }, menu.getName());
        menu.build(owner, handler, hasIcons, provider);
    }

    @Override
    public void visitCustomItem(@NotNull String id) {
        if (handler == null) {
            return;
        }
        // the dispatcher fills in items like the tools or the open windows
        handler.dispatch(id, new MenuProvider() {
            @Override
            @NotNull
            public Menu getMenu() {
                return prepareMenu();
            }
        });
    }

    @Override
    public void endItem() {
        separatorPending = hasItems;
    }

    // the menu to add the next item to, with the separator that precedes it
    private Menu prepareMenu() {
        Menu menu = parent.getMenu();
        if (separatorPending) {
            new MenuItem(menu, SWT.SEPARATOR);
            separatorPending = false;
        }
        hasItems = true;
        return menu;
    }
}
