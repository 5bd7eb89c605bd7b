/*
 * Builds a new SWT drop-down menu for an action with several variants, one push item per label.
 * Selecting an item passes that label's index to the callback. Each item copies the action's
 * enabled state at the moment the menu is built.
 */
package norterex;

import java.util.function.IntConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

// The drop-down menu of an action with variants (e.g. Soft/Mixed/Hard reset): one item per variant.
final class VariantMenu implements MenuProvider {
    private final GitSelectionAction action;
    private final String[] labels;
    private final IntConsumer onSelect;

    VariantMenu(@NotNull GitSelectionAction action, @NotNull String[] labels, @NotNull IntConsumer onSelect) {
        this.action = action;
        this.labels = labels;
        this.onSelect = onSelect;
    }

    @NotNull
    @Override
    public Menu getMenu() {
        Menu menu = new Menu(action.getWindow().getWindow());
        for (int i = 0; i < labels.length; i++) {
            // Copies the loop index into a final local so that each listener captures its own
            // number; the third item, for example, reports 2.
            int variant = i;
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(labels[i]);
            item.setEnabled(action.isEnabled());
            item.addListener(SWT.Selection, e -> onSelect.accept(variant));
        }
        return menu;
    }
}
