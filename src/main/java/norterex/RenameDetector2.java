package norterex;

/**
 * Rename detection settings shared by the log and commit tree walkers.
 */
public final class RenameDetector2 {
    private static volatile int fileSizeLimit = 1000;

    private RenameDetector2() {
    }

    public static void setFileSizeLimit(int limit) {
        fileSizeLimit = limit;
    }
}
