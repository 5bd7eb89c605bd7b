package norterex;

// A repository file (config, sequencer state) could not be parsed.
public class CherryPickParseException extends Exception {
    public CherryPickParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
