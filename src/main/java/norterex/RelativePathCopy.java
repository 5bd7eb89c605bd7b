package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// The "Copy Relative Path" menu item: its shortcut (Ctrl+Alt+C / Cmd+Alt+C).
public final class RelativePathCopy {
    public static void configure(@NotNull ShortcutBuilder item) {
        item.setAccelerator(SWT.MOD1 | SWT.ALT, 'C');
    }
}
