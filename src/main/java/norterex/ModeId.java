/*
 * Assigns consecutive int ids from a shared static counter.
 */
package norterex;

public final class ModeId {
    private static int counter;

    public static int getCounter() {
        return counter;
    }

    /**
     * The initializers run in order starting from zero: firstId is 0 through fourthId at 3, after
     * which getCounter returns 4.
     */
    public static final int firstId = counter++;
    public static final int secondId = counter++;
    public static final int thirdId = counter++;
    public static final int fourthId = counter++;
}
