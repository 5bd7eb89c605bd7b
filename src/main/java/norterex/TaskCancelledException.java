package norterex;

// Thrown by a background task that noticed it was cancelled.
public class TaskCancelledException extends RuntimeException {
    public TaskCancelledException() {
        super("Operation cancelled.");
    }
}
