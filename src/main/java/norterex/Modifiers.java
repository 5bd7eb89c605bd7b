package norterex;

import org.eclipse.swt.SWT;

// Key modifiers and special keys used for menu accelerators.
public final class Modifiers {
    // Ctrl on Windows/Linux, Command on macOS
    public static final int BASE = SWT.MOD1;
    // the key that deletes files: Delete, or Backspace on macOS
    public static final int EXTRA = OsUtil.isMac() ? SWT.BS : SWT.DEL;
}
