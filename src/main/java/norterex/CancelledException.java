/*
 * A checked exception for cancellation. throwIfCancelled raises it through SneakyThrows without a
 * throws clause, and treats a null token as not cancelled.
 */
package norterex;

import lombok.SneakyThrows;

public class CancelledException extends Exception {
    @SneakyThrows
    public static void throwIfCancelled(CancellationToken token) {
        if (token != null) {
            if (token.isCancelled()) {
                throw new CancelledException();
            }
        }
    }

    public CancelledException() {
    }

    public CancelledException(Throwable cause) {
        super(cause);
    }
}
