/*
 * Null and condition checks that throw IllegalStateException on failure; requireNonNull and
 * notNull delegate to assertNotNull, and check delegates to assertTrue, so each failure kind has
 * one message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Internal consistency checks: a failed check is a programming error.
public final class Checks {
    @NotNull
    public static <T> T assertNotNull(@Nullable T value) {
        if (value == null) {
            throw new IllegalStateException("unexpected null value");
        }
        return value;
    }

    @NotNull
    public static <T> T requireNonNull(@Nullable T value) {
        // Behaves exactly like assertNotNull and returns the value unchanged, so it can be used
        // inline.
        return assertNotNull(value);
    }

    @NotNull
    public static <T> T notNull(@Nullable T value) {
        return assertNotNull(value);
    }

    public static void check(boolean condition) {
        assertTrue(condition);
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("assertion failed");
        }
    }
}
