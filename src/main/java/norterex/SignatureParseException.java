package norterex;

// Thrown when a licence file cannot be parsed or its signature does not verify.
public class SignatureParseException extends Exception {
    public SignatureParseException(String message) {
        super(message);
    }

    public SignatureParseException(Throwable cause) {
        super(cause);
    }

    public SignatureParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
