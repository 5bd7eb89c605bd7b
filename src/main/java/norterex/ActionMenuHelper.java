package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the SWT menu items of actions and logs the actions the user performs.
public final class ActionMenuHelper {
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.actions");

    private static volatile LogLevel performLevel = LogLevel.info;

    // sets the level at which performed actions are logged
    public static void init(@NotNull LogSeverity severity) {
        performLevel = LogLevel.valueOf(severity.name());
    }

    static void logPerform(@NotNull MenuBuilder action) {
        log.log(performLevel, "performing " + (action.getActionId() != null ? action.getActionId() : action.getLabel()));
    }

    // appends an item for the action to the menu; the item runs the action when selected
    @NotNull
    static MenuItem createItem(@NotNull Menu menu, @NotNull MenuBuilder action, @Nullable String label, boolean withImage) {
        MenuItem item = new MenuItem(menu, action.getStyle());
        item.setText(label != null ? label : action.getLabel());
        KeyStroke shortcut = action.getKeyStroke();
        if (label == null) {
            // the item follows the action's name, shortcut, icon, enabled and selected state
            MenuItemBinder.attach(item, action, withImage);
        } else {
            if (shortcut != null) {
                item.setText(item.getText() + "\t" + shortcut.getText());
                item.setAccelerator(shortcut.getModifierMask() | shortcut.getKeyMask());
            }
            if (withImage && action.getImage() != null) {
                item.setImage(action.getImage());
            }
            item.setEnabled(action.isEnabled());
            if (action.getStyle() != SWT.PUSH) {
                item.setSelection(action.isSelected());
            }
        }
        menu.addListener(SWT.Show, event -> { if (!item.isDisposed()) item.setEnabled(action.isEnabled()); }); // the state when shown
        menu.addListener(SWT.Show, event -> { if (!item.isDisposed() && action.getStyle() != SWT.PUSH) item.setSelection(action.isSelected()); });
        item.addListener(SWT.Selection, event -> {
            if (action.getStyle() == SWT.RADIO && !item.getSelection()) {
                return; // the radio item that was deselected
            }
            action.run();
        });
        return item;
    }
}
