package norterex;

// A list calculation failed for another reason than an I/O error.
public class CalculationException extends Exception {
    public CalculationException(String message) {
        super(message);
    }
}
