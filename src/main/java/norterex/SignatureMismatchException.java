package norterex;

// Thrown when a licence has no valid signature or its signature does not match its content.
public class SignatureMismatchException extends SignatureParseException {
    public SignatureMismatchException() {
        super("The signature does not match");
    }
}
