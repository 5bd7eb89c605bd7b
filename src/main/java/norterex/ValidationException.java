/*
 * Checked exception that ends a validation pass, with or without a message.
 */
package norterex;

public final class ValidationException extends Exception {
    public ValidationException() {
        super();
    }

    public ValidationException(String message) {
        super(message);
    }
}
