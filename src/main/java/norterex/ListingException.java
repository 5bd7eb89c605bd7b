package norterex;

// A file or directory could not be read or parsed.
public class ListingException extends Exception {

    public ListingException(String message) {
        super(message);
    }

    public ListingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ListingException(Throwable cause) {
        super(cause);
    }
}
