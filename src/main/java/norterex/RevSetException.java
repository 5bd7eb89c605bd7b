package norterex;

// Thrown when a set of revisions cannot be parsed or combined.
public class RevSetException extends Exception {
    public RevSetException(String message) {
        super(message);
    }
}
