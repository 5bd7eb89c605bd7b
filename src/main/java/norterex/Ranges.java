package norterex;

// Range checks.
public final class Ranges {

    // Whether min <= value <= max.
    public static boolean isInRange(long min, long value, long max) {
        return min <= value && value <= max;
    }
}
