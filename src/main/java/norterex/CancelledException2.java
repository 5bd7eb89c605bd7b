package norterex;

// Thrown when work was cancelled (by the user, a cancellation token, or a lock that could not be had); it ends the
// work without an error to report.
public class CancelledException2 extends RuntimeException {
    public CancelledException2() {
        super("cancelled");
    }

    public CancelledException2(Throwable cause) {
        super("cancelled", cause);
    }
}
