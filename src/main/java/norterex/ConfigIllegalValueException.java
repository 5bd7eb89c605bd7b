package norterex;

// A configuration entry has a value that cannot be interpreted.
public class ConfigIllegalValueException extends IllegalArgumentException {

    public ConfigIllegalValueException(String message) {
        super(message);
    }

    public ConfigIllegalValueException(String message, Throwable cause) {
        super(message, cause);
    }
}
