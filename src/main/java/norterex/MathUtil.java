package norterex;

// Small numeric helpers.
public final class MathUtil {
    // true if min <= value <= max
    public static boolean inRange(long min, long value, long max) {
        return value >= min && value <= max;
    }

    // true if min <= value < max
    public static boolean between(long min, long value, long max) {
        return value >= min && value < max;
    }

    // value limited to min..max
    public static int clamp(int min, int value, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
