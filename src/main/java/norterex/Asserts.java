/*
 * Same failure messages as Assertions.assertTrue and notNull, without the aliases; notNull returns
 * its argument so it can wrap an expression.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

// Short runtime checks for static import.
public final class Asserts {

    public static void isTrue(boolean condition) {
        if (!condition) {
            throw new ApiException("assertion failed");
        }
    }

    public static <T> T notNull(@Nullable T value) {
        if (value == null) {
            throw new ApiException("unexpected null value");
        }
        return value;
    }
}
