package norterex;

// Sleeping without having to handle interrupts at the call site.
public final class Sleeper {

    private Sleeper() {
    }

    public static void sleepSeconds(double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
