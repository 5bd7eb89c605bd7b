package norterex;

import org.jetbrains.annotations.Nullable;

// Argument checks naming the checked value.
public final class Validator {
    public static void check(String name, @Nullable Object value) {
        if (value == null) {
            throw new ApiException(name + " must not be null");
        }
    }
}
