package norterex;

// A failure while scanning the working tree of a repository.
public class ScanException extends RuntimeException {
    public ScanException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
