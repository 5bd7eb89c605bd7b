package norterex;

// An object is in a state the code did not expect.
public class UnexpectedStateException extends IllegalStateException {

    public UnexpectedStateException() {
        super("unexpected case");
    }

    public UnexpectedStateException(String message) {
        super(message);
    }
}
