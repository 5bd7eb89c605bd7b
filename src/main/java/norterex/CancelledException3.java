package norterex;

// Thrown when the user cancelled an operation; a failed operation (ApiException3) that is not reported as an error.
public class CancelledException3 extends ApiException3 {

    public CancelledException3() {
        super("cancelled");
    }

    public CancelledException3(Throwable cause) {
        super("cancelled");
        initCause(cause);
    }
}
