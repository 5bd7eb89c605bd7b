package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

// The entries of a view's context menu in order (actions and separators); filled into an SWT menu when it is shown.
public class ContextMenu {
    // null stands for a separator
    private final List<MenuBuilder> entries = new ArrayList<>();

    public void addItem(@NotNull MenuBuilder item) {
        entries.add(item);
    }

    // a separator between the entries before and after it; none at the start or twice in a row
    public void addSeparator() {
        if (!entries.isEmpty() && entries.get(entries.size() - 1) != null) {
            entries.add(null);
        }
    }

    // creates the menu items of the entries at the end of the menu
    public void fill(@NotNull Menu menu) {
        for (int i = 0; i < entries.size(); i++) {
            MenuBuilder action = entries.get(i);
            if (action == null) {
                if (i < entries.size() - 1) {
                    new MenuItem(menu, SWT.SEPARATOR);
                }
                continue;
            }
            MenuItem item = new MenuItem(menu, action.getStyle());
            item.setText(action.getLabel() != null ? action.getLabel() : "");
            item.setEnabled(action.isEnabled());
            if (action.getStyle() != SWT.PUSH) {
                item.setSelection(action.isSelected());
            }
            item.addListener(SWT.Selection, event -> action.run());
        }
    }
}
