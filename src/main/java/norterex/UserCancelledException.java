package norterex;

// Thrown when the user cancelled an operation; a failed operation (ApiException3) that is not reported as an error.
public class UserCancelledException extends ApiException3 {

    public UserCancelledException() {
        super("cancelled");
    }

    public UserCancelledException(Throwable cause) {
        super("cancelled");
        initCause(cause);
    }

    // whether the failure comes of a cancel (one in its causes, e.g. an SSH login cancelled: see ConnectorSessionFactory)
    public static boolean isCause(@org.jetbrains.annotations.Nullable Throwable failure) {
        for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
            if (cause instanceof UserCancelledException) {
                return true;
            }
        }
        return false;
    }
}
