/*
 * Joins two tokens. It reads as cancelled when either one is, and a set writes the same value to
 * the first token and then the second.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class CompositeCancellation implements CancellationToken {
    private final CancellationToken first;
    private final CancellationToken second;

    public CompositeCancellation(@NotNull CancellationToken first, @NotNull CancellationToken second) {
        super();
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean isCancelled() {
        // This short-circuits, so the second token is not queried once the first reports
        // cancelled.
        return this.first.isCancelled() || this.second.isCancelled();
    }

    @Override
    public void setCancelled(boolean value) {
        this.first.setCancelled(value);
        this.second.setCancelled(value);
    }
}
