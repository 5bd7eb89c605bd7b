package norterex;

// Thrown from inside a long running scan when its progress monitor was cancelled.
public class ProcessCancelled extends RuntimeException {
    public ProcessCancelled() {
        super("Cancelled");
    }
}
