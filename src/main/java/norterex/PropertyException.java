package norterex;

// Error while reading or writing stored objects (settings files).
public class PropertyException extends Exception {

    public PropertyException(String message) {
        super(message);
    }

    public PropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}
