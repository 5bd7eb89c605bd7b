package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

// Fills a drop-down menu each time it is shown.
@FunctionalInterface
public interface MenuPopulator {
    void populate(@NotNull Items items);

    // a menu provider whose menu (on the owner's shell) is filled by this populator
    @NotNull
    default MenuProvider toProvider(@NotNull Control owner) {
        return () -> {
            Menu menu = new Menu(owner.getShell(), SWT.POP_UP);
            populate(new Items(menu));
            return menu;
        };
    }

    // the entries of the menu being filled
    final class Items {
        @NotNull
        private final Menu menu;

        public Items(@NotNull Menu menu) {
            this.menu = menu;
        }

        public void addItem(@NotNull MenuBuilder action) {
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(action.getLabel());
            item.setEnabled(action.isEnabled());
            item.addListener(SWT.Selection, event -> action.run());
        }

        public void addDisabled(@NotNull String label) {
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(label);
            item.setEnabled(false);
        }

        public void addSeparator() {
            new MenuItem(menu, SWT.SEPARATOR);
        }
    }
}
