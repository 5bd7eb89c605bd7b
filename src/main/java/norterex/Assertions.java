/*
 * Most checks hand off to one of three core methods. Boolean checks go to assertTrue with the
 * fixed message "assertion failed", value checks go to notNull, and checks with a message go to
 * assertWithMessage. notNull returns its argument, so a check can sit inside an expression.
 * assertEquals and the two-argument assertNotNull build their own messages, fail never returns,
 * and reportException only logs.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

// Runtime checks; a failed check throws ApiException, reported exceptions go to the log (and the bug reporter).
public final class Assertions {

    private Assertions() {
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new ApiException("assertion failed");
        }
    }

    public static void check(boolean condition) {
        assertTrue(condition);
    }

    public static <T> T check(@Nullable T value) {
        return notNull(value);
    }

    public static void requireTrue(boolean condition) {
        assertTrue(condition);
    }

    public static void assertWithMessage(boolean condition, String message) {
        if (!condition) {
            throw new ApiException(message);
        }
    }

    /**
     * Compares ints only; e.g. assertEquals(3, 4) throws "expected 3 but was 4".
     */
    public static void assertEquals(int expected, int actual) {
        if (expected != actual) {
            throw new ApiException("expected " + expected + " but was " + actual);
        }
    }

    public static <T> T notNull(@Nullable T value) {
        if (value == null) {
            throw new ApiException("unexpected null value");
        }
        return value;
    }

    public static void require(boolean condition) {
        assertTrue(condition);
    }

    public static <T> T require(@Nullable T value) {
        return notNull(value);
    }

    public static <T> T checkNotNull(@Nullable T value) {
        return notNull(value);
    }

    public static <T> T assertNotNull(@Nullable T value) {
        return notNull(value);
    }

    public static <T> T assertNotNull(@Nullable T value, String message) {
        // As notNull, but the caller's message replaces "unexpected null value".
        if (value == null) {
            throw new ApiException(message);
        }
        return value;
    }

    // For exceptions that "cannot happen".
    public static ApiException fail(Throwable cause) {
        // Declared to return ApiException so a caller can write "throw Assertions.fail(e)" and end
        // the branch for the compiler; it always throws instead.
        throw new ApiException(cause);
    }

    public static void reportException(Throwable e) {
        // Logs at error level under "norterex.assertions" and does not rethrow.
        LoggerFactory.getLogger("norterex.assertions").error(e.getMessage(), e);
    }

    public static void check(boolean condition, String message) {
        assertWithMessage(condition, message);
    }

    // a check named for the message of its failure
    public static void checkNamed(boolean condition, String name) {
        // e.g. checkNamed(false, "size") throws "check failed: size".
        assertWithMessage(condition, "check failed: " + name);
    }

    public static void isTrue(boolean condition) {
        // Goes through check(boolean) to assertTrue, so it fails with "assertion failed".
        check(condition);
    }
}
