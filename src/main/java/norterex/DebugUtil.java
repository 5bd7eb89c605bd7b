package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Texts about objects for error messages and logs.
public final class DebugUtil {
    // the object's class and its text, e.g. "CopyIdAction[Copy ID]"
    @NotNull
    public static String describe(@Nullable Object object) {
        return object == null ? "null" : object.getClass().getName() + "[" + object + "]";
    }
}
