package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The entries collected for an SWT menu; populate() replaces the menu's items by them.
public final class MenuHolder {
    private final Menu menu;
    private final ActionLookup actions;
    final List<Entry> entries = new ArrayList<>();
    private boolean populated;
    // whether populate() first removes the items the menu has
    private final boolean clear;

    MenuHolder(@NotNull Menu menu, @NotNull ActionLookup actions) {
        this.menu = menu;
        this.actions = actions;
        this.clear = true;
    }

    // a holder whose entries are all given as actions themselves
    MenuHolder(@NotNull Menu menu) {
        this(true, menu);
    }

    // a holder of actions; clear: whether the menu's present items go when it is populated
    MenuHolder(boolean clear, @NotNull Menu menu) {
        this.menu = menu;
        this.actions = null;
        this.clear = clear;
    }

    public void add(@NotNull MenuBuilder action) {
        Entry entry = new Entry(action.getActionId());
        entry.builder = action;
        entries.add(entry);
    }

    public void addSeparator() {
        entries.add(new Entry(null));
    }

    public boolean isPopulated() {
        return populated;
    }

    // adds the collected entries to the menu
    public void finish() {
        populate();
    }

    public void populate() {
        if (clear) {
            for (MenuItem item : menu.getItems()) {
                item.dispose();
            }
        }
        boolean hasItems = false;
        boolean separatorPending = false;
        for (Entry entry : entries) {
            if (entry.action == null && entry.builder == null && entry.label == null) {
                separatorPending = hasItems;
                continue;
            }
            MenuBuilder action = entry.builder != null ? entry.builder : entry.action != null ? actions.findAction(entry.action) : null;
            if (action == null && entry.action != null) {
                continue;
            }
            if (separatorPending) {
                new MenuItem(menu, SWT.SEPARATOR);
                separatorPending = false;
            }
            if (action == null) {  // a hint
                MenuItem hint = new MenuItem(menu, SWT.PUSH);
                hint.setText(entry.label);
                hint.setEnabled(false);
            } else {
                ActionMenuHelper.createItem(menu, action, entry.label, false);
            }
            hasItems = true;
        }
        populated = true;
    }

    // an action (or, without action, a separator) with an optional label replacing the action's own
    public static final class Entry {
        final ActionKey action;
        MenuBuilder builder;
        String label;

        Entry(@Nullable ActionKey action) {
            this.action = action;
        }

        public void setLabel(@Nullable String label) {
            this.label = label;
        }
    }
}
