package norterex;

// Thrown when a paged listing has more pages than its handler accepts.
public class PageLimitException extends Exception {
    public PageLimitException() {
        super("Too many pages");
    }
}
