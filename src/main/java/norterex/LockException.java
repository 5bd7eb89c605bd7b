package norterex;

// A repository lock that could not be taken or given back (another operation holds it, or it was not held).
public class LockException extends Exception {
    public LockException(String message) {
        super(message);
    }
}
