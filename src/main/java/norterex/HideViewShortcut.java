package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// The default shortcut of Window > Hide View.
public final class HideViewShortcut {
    public static void apply(@NotNull ShortcutBuilder builder) {
        builder.setAccelerator(SWT.MOD1 | SWT.SHIFT, 'W');
    }
}
