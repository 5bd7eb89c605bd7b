package norterex;

// Thrown when the user aborts a request (for example a login prompt).
public class AbortException extends Exception {
    public AbortException() {
        super("Aborted");
    }

    public AbortException(String message) {
        super(message);
    }
}
