package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// The default shortcut of Window > Maximize View.
public final class MaximizeViewShortcut {
    public static void apply(@NotNull ShortcutBuilder builder) {
        builder.setAccelerator(SWT.MOD1 | SWT.SHIFT | SWT.ALT, 'M');
    }
}
