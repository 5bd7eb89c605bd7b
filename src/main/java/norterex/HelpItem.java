package norterex;

import org.eclipse.swt.SWT;

// The "Help" menu item: action, label and shortcut (F1).
public final class HelpItem {
    public static final ActionKey action = ActionKey.of("help");
    public static final String label = "Help";
    public static final ShortcutKey shortcut = KeyCombination.of(0, SWT.F1);
}
