package norterex;

// Thrown when a stored commit message (e.g. MERGE_MSG) cannot be read.
public class MessageLoadException extends ApiException3 {
    public MessageLoadException(String message) {
        super(message);
    }
}
