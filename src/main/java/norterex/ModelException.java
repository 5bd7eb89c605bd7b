package norterex;

// Thrown when building the repository model is interrupted (e.g. the scan was cancelled).
public class ModelException extends RuntimeException {
    public ModelException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
