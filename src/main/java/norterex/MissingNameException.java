package norterex;

// A required name or id was not given in a stored document.
public class MissingNameException extends PropertyException {

    public MissingNameException(String message) {
        super(message);
    }
}
