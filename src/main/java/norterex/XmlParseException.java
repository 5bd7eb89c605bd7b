package norterex;

// A stored document could not be parsed.
public class XmlParseException extends Exception {

    public XmlParseException(String message) {
        super(message);
    }
}
