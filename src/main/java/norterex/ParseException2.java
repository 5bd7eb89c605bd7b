package norterex;

// A stored document could not be parsed.
public class ParseException2 extends Exception {

    public ParseException2(String message) {
        super(message);
    }
}
