package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The master password prompt; the hint tells how to reset a forgotten master password.
public final class MasterPasswordDialog {
    @Nullable
    private static String resetHint;

    public static void setResetHint(@NotNull String hint) {
        resetHint = hint;
    }

    @Nullable
    public static String getResetHint() {
        return resetHint;
    }
}
