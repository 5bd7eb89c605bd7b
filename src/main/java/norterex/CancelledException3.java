package norterex;

// Thrown when the user cancelled an operation.
public class CancelledException3 extends Exception {

    public CancelledException3() {
        super("cancelled");
    }

    public CancelledException3(Throwable cause) {
        super("cancelled", cause);
    }
}
