package norterex;

// An external process was cancelled before it finished.
public class ProcessCancelledException extends ProcessException {

    public ProcessCancelledException(String message) {
        super(message);
    }
}
